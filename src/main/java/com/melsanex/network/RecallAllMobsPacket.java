/*
 * Recalls the sender's tamed mobs in the player's level, skipping roaming and summoned ones; the
 * packet itself carries no data. handle first scans every entity and collects the living ones
 * whose tamed capability names the sender as owner. For each collected entity, a name match with
 * an inactive member entry reactivates that entry and discards the entity. Otherwise, unless a
 * dead box entry has the same name, the entity's saved data becomes a new box entry and the entity
 * is discarded. A summary and a sync follow only if something moved.
 */
package com.melsanex.network;

import com.melsanex.capability.CapturedMobData;
import com.melsanex.capability.CapturedMobsCapability;
import com.melsanex.capability.TamedMobCapability;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 플레이어 소유 MOB 전체 회수 패킷
 *
 * 클라이언트(C) → 서버(S)
 *
 * - 현재 레벨의 소유 MOB만 대상
 * - Roaming 상태 MOB 제외
 * - summoned 상태 MOB 제외
 */
public class RecallAllMobsPacket {

    /**
     * Nothing is written or read; the packet's type alone is the request.
     */
    public static void encode(RecallAllMobsPacket pkt, FriendlyByteBuf buf) {}

    public static RecallAllMobsPacket decode(FriendlyByteBuf buf) {
        return new RecallAllMobsPacket();
    }

    public static void handle(RecallAllMobsPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ServerLevel level = player.m_284548_();
            UUID playerUUID   = player.m_20148_();
            // Matches are gathered first and discarded in a second pass, so no entity is removed
            // while the level's entities are being iterated.
            List<Entity> toRecall = new ArrayList<>();

            for (Entity entity : level.m_8583_()) {
                if (!(entity instanceof LivingEntity living)) continue;
                living.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(tamed -> {
                    if (!tamed.isTamed() || !playerUUID.equals(tamed.getOwnerUUID())) return;
                    // Roaming MOB은 회수 제외
                    if (tamed.isRoaming()) return;
                    // summoned 상태 MOB 제외
                    if (tamed.isSummoned()) return;
                    toRecall.add(entity);
                });
            }

            player.getCapability(CapturedMobsCapability.CAPTURED_MOBS).ifPresent(cap -> {
                int recalled  = 0;
                int toBox = 0;

                double usedCost = cap.getMemberMobs().stream().mapToDouble(CapturedMobData::getCost).sum();
                double costLimit  = cap.getCostLimit();

                for (Entity entity : toRecall) {
                    // Matching is by name: the custom name if the entity has one, otherwise its
                    // type's default name, compared with each entry's display name.
                    String name = entity.m_8077_() ? entity.m_7770_().getString() : entity.m_6095_().m_20676_().getString();

                    // 이름이 같고 비활성 상태인 파티원 MOB 찾기
                    boolean found = false;
                    for (CapturedMobData m : cap.getMemberMobs()) {
                        // Only the first inactive member with that name is reactivated. It becomes
                        // active, so a second entity with the same name goes on to the next
                        // inactive entry.
                        if (m.getDisplayName().equals(name) && !m.isActive()) {
                            m.setActive(true);
                            // The reactivated entry keeps the data it already stored; nothing from
                            // the live entity is copied into it.
                            entity.m_142687_(Entity.RemovalReason.DISCARDED);
                            recalled++;
                            found = true;
                            break;
                        }
                    }

                    // 파티원에서 못 찾으면 박스로
                    if (!found) {
                        // 사망 상태 MOB은 박스로도 회수하지 않음
                        // Any dead box entry with the same name keeps this entity out of the box,
                        // and it stays in the world.
                        boolean isDeadRoam = cap.getCapturedMobs().stream()
                                .anyMatch(m -> m.isDead() && m.getDisplayName().equals(name));
                        if (isDeadRoam) continue; // 박스에 추가하지 않음

                        ResourceLocation entityType = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
                        // An entity type with no registry key is skipped and stays in the world.
                        if (entityType == null) continue;

                        CompoundTag entityData = new CompoundTag();
                        // A passenger saves nothing on its own, so the mob leaves its vehicle first.
                        entity.m_8127_();
                        entity.m_20223_(entityData);
                        // Position, motion and the two summon keys are stripped, so the stored
                        // copy keeps no location and no summoned state.
                        entityData.m_128473_("Pos");
                        entityData.m_128473_("Motion");
                        entityData.m_128473_("Summoned");
                        entityData.m_128473_("SummonedTicks");

                        // The new box entry holds the saved tag, the type key, and the same name
                        // used for matching.
                        CapturedMobData capturedData = new CapturedMobData(entityData, entityType, name);
                        cap.addMob(capturedData);
                        entity.m_142687_(Entity.RemovalReason.DISCARDED);
                        toBox++;
                    }
                }

                // Example: two members reactivated and one boxed gives "[Recall] 2 recalled. 1 ->
                // Box."
                String msg = "[Recall] " + recalled + " recalled.";
                if (toBox > 0) msg += " " + toBox + " -> Box.";

                // With nothing reactivated and nothing boxed, the capability is unchanged, so only
                // the no-op message is sent and there is no sync.
                if (recalled > 0 || toBox > 0) {
                    player.m_213846_(Component.m_237113_(msg));
                    ModNetwork.sendToPlayer(
                            new SyncCapturedMobsPacket(cap.serializeNBT()), player);
                } else {
                    player.m_213846_(Component.m_237113_("[Recall] No MOBs to recall."));
                }
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
