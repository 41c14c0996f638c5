/*
 * Keeps the captured-mobs capability in step between the player and the client across death, the
 * End return, login, respawn and dimension changes. A clone gets the old player's data by
 * serializing it to NBT and reading that into the new capability. Login first pulls every
 * non-roaming tamed mob of the player out of all server levels into the Box, then syncs, then
 * gives a lasso if the inventory has none. Respawn does only the last two steps, and a dimension
 * change schedules a sync.
 */
package com.melsanex.event;

import com.melsanex.capability.CapturedMobData;
import com.melsanex.capability.CapturedMobsCapability;
import com.melsanex.capability.TamedMobCapability;
import com.melsanex.item.ModItems;
import com.melsanex.network.ModNetwork;
import com.melsanex.network.SyncCapturedMobsPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * プレイヤーの死亡時にCapabilityデータを保持する。
 * また、ログイン・リスポーン時にクライアントへ同期し、LASSOアイテムを付与する。
 */
public class PlayerDataPersistEvent {

    /**
     * 死亡時とエンドからの帰還時にCapabilityをコピーする。
     */
    @SubscribeEvent
    public void onPlayerClone(PlayerEvent.Clone event) {
        // Every clone copies the data: a death, and the return from the End, which makes a new
        // player without one.
        Player original = event.getOriginal();
        Player clone = event.getEntity();

        // オリジナルのCapabilityを復活させてから読む（invalidateCaps済み対策）
        original.reviveCaps();
        // The finally block returns the original to the invalidated state even when serializing or
        // deserializing throws.
        try {
            original.getCapability(CapturedMobsCapability.CAPTURED_MOBS).ifPresent(oldCap -> {
                CompoundTag saved = oldCap.serializeNBT();
                clone.getCapability(CapturedMobsCapability.CAPTURED_MOBS).ifPresent(newCap ->
                        newCap.deserializeNBT(saved));
            });
        } finally {
            // オリジナルを再びinvalidate状態に戻す
            original.invalidateCaps();
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // Recall runs before the sync, so the packet already contains the recalled mobs.
        recallAllAcrossAllDimensions(sp);
        syncToClient(sp);
        giveLassoIfMissing(sp);
    }

    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        syncToClient(sp);
        giveLassoIfMissing(sp);
    }


    /** 全ディメンションのテイムmob（放浪中を除く）を回復させてBoxへ回収 */
    private void recallAllAcrossAllDimensions(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        // With no server the player gets no recall, but the sync and the lasso check still follow.
        if (server == null) return;
        UUID playerUUID = player.m_20148_();
        // Entities are gathered first and discarded in a second loop, so no level's entity list is
        // changed while it is being walked.
        List<Entity> toRecall = new ArrayList<>();
        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                if (!(entity instanceof LivingEntity living)) continue;
                living.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(tamedCap -> {
                    if (tamedCap.isTamed()
                            && playerUUID.equals(tamedCap.getOwnerUUID())
                            && !tamedCap.isRoaming()) {
                        toRecall.add(entity);
                    }
                });
            }
        }
        if (toRecall.isEmpty()) return;
        player.getCapability(CapturedMobsCapability.CAPTURED_MOBS).ifPresent(cap -> {
            for (Entity entity : toRecall) {
                ResourceLocation entityType = ForgeRegistries
                        .ENTITY_TYPES.getKey(entity.m_6095_());
                if (entityType == null) continue;
                if (entity instanceof LivingEntity living) {
                    // Each recalled mob is set to the value of m_21233_ before saving, so the Box
                    // copy is stored with that health.
                    living.m_21153_(living.m_21233_());
                }
                CompoundTag entityData = new CompoundTag();
                // A passenger saves nothing on its own, so the mob leaves its vehicle first.
                entity.m_8127_();
                entity.m_20223_(entityData);
                // Pos, Motion and both summon keys are dropped, but DeathTime is kept, unlike the
                // death path. Recalled mobs go in through addMember rather than addMob.
                entityData.m_128473_("Pos");
                entityData.m_128473_("Motion");
                entityData.m_128473_("Summoned");
                entityData.m_128473_("SummonedTicks");
                String displayName = entity.m_8077_()
                        ? entity.m_7770_().getString()
                        : entity.m_6095_().m_20676_().getString();
                cap.addMember(new CapturedMobData(entityData, entityType, displayName));
                entity.m_142687_(Entity.RemovalReason.DISCARDED);
            }
            if (!toRecall.isEmpty()) {
                player.m_213846_(Component.m_237113_(
                        "[MelsaNex] " + toRecall.size() + " ally(s) returned to box on login."));
            }
        });
    }

    private void syncToClient(ServerPlayer player) {
        player.getCapability(CapturedMobsCapability.CAPTURED_MOBS).ifPresent(cap -> {
            ModNetwork.sendToPlayer(new SyncCapturedMobsPacket(cap.serializeNBT()), player);
        });
    }

    /** 次元移動後、サーバーのタスクとしてクライアントへ同期する */
    @SubscribeEvent
    public void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // The sync is queued on the server with execute rather than sent at once, so it runs as a
        // later server task after the change event.
        sp.m_20194_().execute(() -> syncToClient(sp));
    }

    /**
     * Only a stack of exactly ModItems.LASSO counts here, while capture accepts any LassoItem, so
     * another LassoItem in the inventory does not stop a new lasso being given.
     */
    private void giveLassoIfMissing(Player player) {
        if (player.m_9236_().m_5776_()) return;
        // インベントリにLassoがなければ追加
        boolean hasLasso = false;
        // Every slot below m_6643_ is checked, and the loop stops at the first lasso found.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_41720_() == ModItems.LASSO.get()) {
                hasLasso = true;
                break;
            }
        }
        if (!hasLasso) {
            player.m_150109_().m_36054_(new ItemStack(ModItems.LASSO.get()));
            player.m_213846_(Component.m_237113_(
                "[MelsaNex] Lasso added. Left-click mob at \u003C=20% HP to capture!"));
        }
    }
}
