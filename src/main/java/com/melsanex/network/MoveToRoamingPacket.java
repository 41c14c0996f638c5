/*
 * Moves one mob from either the box or the member list into the roaming list and spawns it in the
 * world at once. The source field picks the list: 0 means the box, and any other value means the
 * members. handle runs on the server thread and checks the index against the chosen list before
 * removing anything. It then registers the entry as roaming, spawns it through the helper in
 * SummonRoamingMemberPacket, and reports and resyncs the capability.
 */
package com.melsanex.network;

import com.melsanex.capability.CapturedMobData;
import com.melsanex.capability.CapturedMobsCapability;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * 박스/파티원 → 로밍 박스 이동 요청 패킷
 *
 * 클라이언트(C) → 서버(S)
 *
 * source: 0 = 박스, 1 = 파티원
 *
 * 이동하면서 MOB을 월드에 즉시 소환함.
 */
public class MoveToRoamingPacket {

    private final int index;
    private final int source; // 0=박스, 1=파티원

    public MoveToRoamingPacket(int index, int source) {
        this.index  = index;
        this.source = source;
    }

    public static void encode(MoveToRoamingPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.index);
        buf.writeInt(pkt.source);
    }

    public static MoveToRoamingPacket decode(FriendlyByteBuf buf) {
        return new MoveToRoamingPacket(buf.readInt(), buf.readInt());
    }

    public static void handle(MoveToRoamingPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.getCapability(CapturedMobsCapability.CAPTURED_MOBS).ifPresent(cap -> {
                // Any source other than 0, not only 1, is treated as the member list.
                CapturedMobData mob = null;

                // 소스에서 MOB 데이터 제거 (즉시, 쿨타임 없음)
                if (pkt.source == 0) {
                    // 박스에서
                    if (pkt.index < 0 || pkt.index >= cap.getCapturedMobs().size()) return;
                    // In both branches an out-of-range index returns before any removal, so a bad
                    // request changes nothing.
                    mob = cap.getCapturedMobs().get(pkt.index);
                    cap.removeMob(pkt.index);
                } else {
                    // 파티에서
                    if (pkt.index < 0 || pkt.index >= cap.getMemberMobs().size()) return;
                    mob = cap.getMemberMobs().get(pkt.index);
                    // After this branch the entry is out of its source list. It is added to the
                    // roaming list before the spawn call, so the spawn sees it already stored.
                    cap.removeMember(pkt.index);
                }

                // 로밍 박스에 먼저 등록
                cap.addRoaming(mob);

                // 즉시 월드에 소환
                SummonRoamingMemberPacket.spawnRoamingData(player, mob);

                player.m_213846_(Component.m_237113_(
                        "[Roaming] " + mob.getDisplayName() + " moved to Roaming Box and deployed."));

                // The sync carries the whole serialized capability, so every list the client shows
                // is refreshed from one snapshot.
                ModNetwork.sendToPlayer(
                        new SyncCapturedMobsPacket(cap.serializeNBT()), player);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
