/*
 * Moves one entry from the sender's captured-mob box into the world in roaming mode. The client
 * sends an index into getCapturedMobs; the server spawns that entry through
 * SummonRoamingMemberPacket.spawnRoaming, removes it from the box, tells the player and sends the
 * serialized capability back in a SyncCapturedMobsPacket. An out-of-range index or a failed spawn
 * ends the handler with no message and no sync.
 */
package com.melsanex.network;

import com.melsanex.capability.CapturedMobData;
import com.melsanex.capability.CapturedMobsCapability;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SummonBoxRoamingPacket {

    /**
     * Index into the box list as it stands when the server handles the packet, not the member
     * list.
     */
    private final int index;

    public SummonBoxRoamingPacket(int index) { this.index = index; }

    public static void encode(SummonBoxRoamingPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.index);
    }

    public static SummonBoxRoamingPacket decode(FriendlyByteBuf buf) {
        return new SummonBoxRoamingPacket(buf.readInt());
    }

    public static void handle(SummonBoxRoamingPacket packet,
            Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            player.getCapability(CapturedMobsCapability.CAPTURED_MOBS).ifPresent(cap -> {
                List<CapturedMobData> box = cap.getCapturedMobs();
                // Negative or too-large indices from the client are ignored silently.
                if (packet.index < 0 || packet.index >= box.size()) return;
                // Read before removeMob so the entry is still at hand for the message after it
                // leaves the box.
                CapturedMobData data = box.get(packet.index);
                // ROAMING スポーン: an entry that cannot be spawned stays in the box.
                if (!SummonRoamingMemberPacket.spawnRoaming(player, data, true)) return;
                // 箱から即除去
                cap.removeMob(packet.index);
                player.m_213846_(Component.m_237113_(
                    "[Box] " + data.getDisplayName() + " deployed (Roaming)."));
                // The client gets the new box state only after a successful spawn and removal.
                ModNetwork.sendToPlayer(new SyncCapturedMobsPacket(cap.serializeNBT()), player);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
