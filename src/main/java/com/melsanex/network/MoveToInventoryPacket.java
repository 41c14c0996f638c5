/*
 * Turns one boxed mob into an inventory item on the server at a client's request. handle runs on
 * the server thread and looks up the box entry by the received index. It builds a captured-mob
 * item whose tag holds the mob's saved data and tries to add that item to the player's inventory.
 * The box entry is removed and the client resynced only when that add succeeds; otherwise the box
 * is left unchanged and the player gets an error message.
 */
package com.melsanex.network;

import com.melsanex.capability.CapturedMobData;
import com.melsanex.capability.CapturedMobsCapability;
import com.melsanex.item.ModItems;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * 박스 → 인벤토리 이동 요청 패킷
 *
 * 클라이언트(C) → 서버(S)
 * 박스에 있는 MOB을 CapturedMobItem 형태로 플레이어 인벤토리에 저장.
 */
public class MoveToInventoryPacket {

    private final int index;

    public MoveToInventoryPacket(int index) { this.index = index; }

    public static void encode(MoveToInventoryPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.index);
    }

    public static MoveToInventoryPacket decode(FriendlyByteBuf buf) {
        return new MoveToInventoryPacket(buf.readInt());
    }

    public static void handle(MoveToInventoryPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.getCapability(CapturedMobsCapability.CAPTURED_MOBS).ifPresent(cap -> {
                List<CapturedMobData> mobs = cap.getCapturedMobs();
                // Indices outside the box list are ignored with no feedback.
                if (pkt.index < 0 || pkt.index >= mobs.size()) return;

                CapturedMobData data = mobs.get(pkt.index);

                // CapturedMobItem 생성
                ItemStack stack = new ItemStack(ModItems.CAPTURED_MOB_ITEM.get());
                CompoundTag tag = new CompoundTag();
                // The mob's saved data is nested under the "CapturedMobData" key of the stack's
                // tag, so the item carries the full entry.
                tag.m_128365_("CapturedMobData", data.save());
                stack.m_41751_(tag);
                // The stack gets a custom name built from the display name, e.g. "[Captured]
                // Wolf".
                stack.m_41714_(Component.m_237113_
                        ("[Captured] " + data.getDisplayName()));

                // The box entry is removed only after the add reports success, so a full inventory
                // never loses the mob.
                if (player.m_150109_().m_36054_(stack)) {
                    // 인벤토리에 성공적으로 추가된 경우에만 박스에서 제거
                    cap.removeMob(pkt.index);

                    player.m_213846_(Component.m_237113_
                            ("[Move] " + data.getDisplayName() + " moved to inventory."));

                    ModNetwork.sendToPlayer(
                            new SyncCapturedMobsPacket(cap.serializeNBT()), player);
                } else {
                    // No sync is sent here because the capability was not changed.
                    player.m_213846_(Component.m_237113_("[Error] Inventory is full!"));
                }
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
