/*
 * Turns the death of a player's tamed mob into a dead entry in that player's Box. When a tamed mob
 * dies that is neither summoned nor roaming, and its owner is found as a server player in the
 * mob's level, one inactive member with the same name is dropped from the member list. The mob's
 * saved data is then stored as a dead CapturedMobData, and the owner gets a chat line and a
 * resync.
 */
package com.melsanex.event;

import com.melsanex.capability.CapturedMobData;
import com.melsanex.capability.CapturedMobsCapability;
import com.melsanex.capability.TamedMobCapability;
import com.melsanex.network.ModNetwork;
import com.melsanex.network.SyncCapturedMobsPacket;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class AllyDeathHandler {

    @SubscribeEvent
    public void onAllyDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) return;

        entity.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(tamedCap -> {
            if (!tamedCap.isTamed()) return;

            UUID ownerUUID = tamedCap.getOwnerUUID();
            if (ownerUUID == null) return;

            // 召喚中・随伴は死亡扱いしない
            if (tamedCap.isSummoned()) return;
            if (tamedCap.isRoaming()) return;

            Player owner = entity.m_9236_().m_46003_(ownerUUID);
            // If the lookup gives no ServerPlayer, the death leaves no Box entry and no member is
            // removed.
            if (!(owner instanceof ServerPlayer sp)) return;

            ResourceLocation entityType = ForgeRegistries
                .ENTITY_TYPES.getKey(entity.m_6095_());
            if (entityType == null) return;

            // This name is built the same way as in CaptureEventHandler and the login recall,
            // because member entries are matched against it by exact string. The member removal
            // below runs on the Optional after findFirst has ended the stream, so the list is not
            // changed while it is being streamed.
            String name = entity.m_8077_()
                ? entity.m_7770_().getString()
                : entity.m_6095_().m_20676_().getString();

            // Members are matched by display name. Only the first inactive one, which stands for a
            // mob out in the world, is removed; other members with this name stay.
            sp.getCapability(CapturedMobsCapability.CAPTURED_MOBS).ifPresent(cap -> {
                // 同名のmobをメンバーリストから除去
                cap.getMemberMobs().stream().filter(m -> m.getDisplayName().equals(name) && !m.isActive())
                        .findFirst().ifPresent(cap.getMemberMobs()::remove);

                // 死亡状態でBoxに追加（体力は最大値で保存）
                CompoundTag data = new CompoundTag();
                // A passenger saves nothing on its own, so the mob leaves its vehicle first.
                entity.m_8127_();
                entity.m_20223_(data);
                // Position, motion, the summon keys and DeathTime are dropped, so the stored tag
                // carries no place, velocity, summon state or death timer. Health is written last,
                // so it replaces whatever value the save produced.
                data.m_128473_("Pos");
                data.m_128473_("Motion");
                data.m_128473_("Summoned");
                data.m_128473_("SummonedTicks");
                data.m_128473_("DeathTime");
                data.m_128350_("Health", entity.m_21233_());

                CapturedMobData deadMob = new CapturedMobData(data, entityType, name);
                deadMob.setDead(true);
                cap.addMob(deadMob);

                sp.m_213846_(Component.m_237113_(
                    "\u00A7c[" + name + " died \u2192 Box]"));

                ModNetwork.sendToPlayer(new SyncCapturedMobsPacket(cap.serializeNBT()), sp);
            });
        });
    }
}
