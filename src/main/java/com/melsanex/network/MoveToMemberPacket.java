/*
 * Promotes one box entry to the player's member list on the server, subject to two checks. handle
 * runs on the server thread and first rejects dead mobs with a message. It then compares the
 * summed cost of the current members plus the candidate's cost against the capability's cost
 * limit. A cost rejection also resends the full capability state. A success removes the entry from
 * the box, appends it to the members and resyncs.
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
 * 박스 → 파티원 등록 요청 패킷
 *
 * 클라이언트(C) → 서버(S)
 * 박스 카드를 클릭하면 해당 MOB을 파티원으로 등록 시도.
 * 코스트 초과 시 거부 메시지를 보내고 즉시 실패(쿨타임 없음).
 */
public class MoveToMemberPacket {

    private final int index; // 박스 리스트 인덱스

    public MoveToMemberPacket(int index) { this.index = index; }

    public static void encode(MoveToMemberPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.index);
    }

    public static MoveToMemberPacket decode(FriendlyByteBuf buf) {
        return new MoveToMemberPacket(buf.readInt());
    }

    public static void handle(MoveToMemberPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.getCapability(CapturedMobsCapability.CAPTURED_MOBS).ifPresent(cap -> {
                List<CapturedMobData> box = cap.getCapturedMobs();
                // An index outside the box list ends the request with no message or sync.
                if (pkt.index < 0 || pkt.index >= box.size()) return;

                CapturedMobData mob = box.get(pkt.index);

                // 사망 MOB은 파티원 불가
                if (mob.isDead()) {
                    player.m_213846_(Component.m_237113_
                            ("[Member] Dead ally cannot join members. Deploy as Roaming only."));
                    // A dead mob is refused before any cost check, and nothing is moved or synced.
                    return;
                }

                // 코스트 초과 체크
                double usedCost = calcTotalUsedCost(cap);
                double mobCost  = mob.getCost();
                // The limit may be met exactly. With limit 10.0, members using 7.5 and a mob
                // costing 2.5, the total 10.0 is not greater than 10.0, so the move goes ahead. A
                // cost of 2.6 would fail with "Available: 2.50".
                if (usedCost + mobCost > cap.getCostLimit()) {
                    player.m_213846_(Component.m_237113_(
                            "[Cost] Not enough cost! Need " + String.format("%.2f", mobCost) +
                                    " / Available: " +
                                    String.format("%.2f", cap.getCostLimit() - usedCost)));
                    // 강제로 클라이언트에 현재 상태 Sync (쿨타임 없이 즉시 피드백)
                    ModNetwork.sendToPlayer(
                            new SyncCapturedMobsPacket(cap.serializeNBT()), player);
                    return;
                }

                // 파티원으로 이동 (쿨타임 없음 — 즉시 이동!)
                cap.removeMob(pkt.index);
                cap.addMember(mob);

                player.m_213846_(Component.m_237113_(
                        "[Member] " + mob.getDisplayName() +
                                " added. (Cost: " + String.format("%.2f", mobCost) + ")"));

                ModNetwork.sendToPlayer(
                        new SyncCapturedMobsPacket(cap.serializeNBT()), player);
            });
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Sums getCost over every current member. An empty member list gives 0.0, so any living mob
     * whose own cost is within the limit can join.
     */
    private static double calcTotalUsedCost(CapturedMobsCapability.ICapturedMobs cap) {
        return cap.getMemberMobs().stream().mapToDouble(CapturedMobData::getCost).sum();
    }
}
