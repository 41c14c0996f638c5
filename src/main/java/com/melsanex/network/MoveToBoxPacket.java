/*
 * Handles a client request to move one mob from the player's member list back into the box list on
 * the server. The index travels as a single int through encode and decode. handle defers the work
 * to the server thread and reads the sender's captured-mobs capability. It then moves the entry
 * and sends the whole serialized capability back in a sync packet so the client's lists match.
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

/**
 * 파티원 → 박스 복귀 요청 패킷
 *
 * 클라이언트(C) → 서버(S)
 * MOB을 파티원에서 빼서 박스로 돌려보낼 때 사용.
 * 즉시 반환되므로 쿨타임 없음.
 */
public class MoveToBoxPacket {

    private final int index;

    public MoveToBoxPacket(int index) { this.index = index; }

    public static void encode(MoveToBoxPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.index);
    }

    public static MoveToBoxPacket decode(FriendlyByteBuf buf) {
        return new MoveToBoxPacket(buf.readInt());
    }

    public static void handle(MoveToBoxPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.getCapability(CapturedMobsCapability.CAPTURED_MOBS).ifPresent(cap -> {
                List<CapturedMobData> member = cap.getMemberMobs();
                // An index outside the member list is dropped silently: nothing moves, and no
                // message or sync is sent.
                if (pkt.index < 0 || pkt.index >= member.size()) return;

                CapturedMobData mob = member.get(pkt.index);

                // 박스로 이동 (즉시)
                cap.addMob(mob);
                // The entry was read into a local before this removal, so removing by index does
                // not lose it; it now lives only in the box list.
                cap.removeMember(pkt.index);

                player.m_213846_(
                        Component.m_237113_
                                ("[Member] " + mob.getDisplayName() + " returned to box."));

                ModNetwork.sendToPlayer(
                        new SyncCapturedMobsPacket(cap.serializeNBT()), player);
            });
        });
        // Marked handled at once, outside the queued task, so the network layer does not wait for
        // the deferred work to run.
        ctx.get().setPacketHandled(true);
    }
}
