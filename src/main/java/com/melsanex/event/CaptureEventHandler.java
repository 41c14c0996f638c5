/*
 * Handles a player's attack on a mob in two stages. First, unless the target is the player's own
 * tamed mob, every Mob tamed by that player in the level is forced onto the target for 200 ticks,
 * and the target gets a 60-tick effect. Then, if either hand holds a LassoItem and the untamed
 * target is at 20% health or less, the mob's saved data becomes a CapturedMobData in the player's
 * capability. The entity is discarded, the attack is cancelled and one point of lasso durability
 * is used.
 */
package com.melsanex.event;

import com.melsanex.capability.CapturedMobData;
import com.melsanex.capability.CapturedMobsCapability;
import com.melsanex.capability.TamedMobCapability;
import com.melsanex.item.LassoItem;
import com.melsanex.network.ModNetwork;
import com.melsanex.network.SyncCapturedMobsPacket;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class CaptureEventHandler {

    @SubscribeEvent
    public void onAttackEntity(AttackEntityEvent event) {
        Player player = event.getEntity();
        Entity target = event.getTarget();
        if (player.m_9236_().m_5776_()) return;

        if (!(target instanceof LivingEntity targetLiving)) return;

        // プレイヤーは対象外
        if (target instanceof Player) return;
        // Monsters and horses always qualify. Any other Mob qualifies only if one of the goals
        // listed from f_21346_, unwrapped with m_26015_, is a NearestAttackableTargetGoal or a
        // HurtByTargetGoal, so other mobs are neither targeted by allies nor captured.
        if (!(targetLiving instanceof Monster)
                && !(targetLiving instanceof AbstractHorse)) {
            // それ以外はNearestAttackableTargetGoalかHurtByTargetGoalを持つmobに絞る
            boolean hasAttackGoal = false;
            if (targetLiving instanceof Mob mob) {
                hasAttackGoal = mob.f_21346_.m_148105_().stream()
                    .anyMatch(g -> g.m_26015_() instanceof NearestAttackableTargetGoal
                        || g.m_26015_() instanceof HurtByTargetGoal);
            }
            if (!hasAttackGoal) return;
        }

        ServerLevel level = (ServerLevel) player.m_9236_();
        UUID playerUUID = player.m_20148_();
        boolean targetIsTamed = targetLiving.getCapability(TamedMobCapability.TAMED_MOB)
            .map(t -> t.isTamed() && playerUUID.equals(t.getOwnerUUID()))
            .orElse(false);

        if (!targetIsTamed) {
            // 同プレイヤーの使い魔がこのtargetを攻撃するよう強制設定（200tick）
            for (Entity e : level.m_8583_()) {
                if (!(e instanceof Mob ally)) continue;
                ally.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(t -> {
                    if (!t.isTamed() || !playerUUID.equals(t.getOwnerUUID())) return;
                    if (e.equals(target)) return;
                    t.setForcedTargetUUID(targetLiving.m_20148_());
                    t.setForcedTargetTicksLeft(200);
                    ally.m_6710_(targetLiving);
                });
            }
            // ターゲットに発光を付与
            targetLiving.m_7292_(new MobEffectInstance(
                MobEffects.f_19619_, 60, 0, false, false, false));
        }

        // 片手でもLassoItemを持っていれば捕獲継続
        ItemStack mainHand = player.m_21205_();
        ItemStack offHand = player.m_21206_();
        boolean holdingLasso = mainHand.m_41720_() instanceof LassoItem
                            || offHand.m_41720_() instanceof LassoItem;
        // The ally response above runs on every qualifying hit. Only capture needs the lasso, so
        // without one the attack goes through normally.
        if (!holdingLasso) return;

        // 使い魔は捕獲不可
        boolean alreadyTamed = targetLiving.getCapability(TamedMobCapability.TAMED_MOB)
            .map(t -> t.isTamed())
            .orElse(false);
        // Unlike the ally check above, this refuses mobs tamed by anyone, not only by this player.
        if (alreadyTamed) return;

        // HPが20%以下か確認
        float maxHealth = targetLiving.m_21233_();
        float currentHealth = targetLiving.m_21223_();
        // The test is strict. At 4 of 20 health the ratio equals 0.2f and capture goes ahead. At 5
        // of 20 it is 0.25, the cast gives 25, and the message reads 25.0% because pct is a float.
        // The cancel keeps a refused lasso hit from dealing damage.
        if (currentHealth / maxHealth > 0.2f) {
            float pct = (int)(currentHealth / maxHealth * 100);
            player.m_213846_(Component.m_237113_(
                "[Lasso] HP " + pct + "% - Need \u003C=20% to capture!"));
            event.setCanceled(true);
            return;
        }

        // エンティティタイプのID取得
        ResourceLocation entityType = ForgeRegistries
            .ENTITY_TYPES.getKey(targetLiving.m_6095_());
        if (entityType == null) return;

        CompoundTag entityData = new CompoundTag();
        // A passenger saves nothing on its own, so the mob leaves its vehicle first.
        targetLiving.m_8127_();
        targetLiving.m_20223_(entityData);
        entityData.m_128473_("Pos");
        entityData.m_128473_("Motion");

        String displayName = targetLiving.m_8077_()
            ? targetLiving.m_7770_().getString()
            : targetLiving.m_6095_().m_20676_().getString();

        CapturedMobData capturedData = new CapturedMobData(entityData, entityType, displayName);

        // If the player has no captured-mobs capability, nothing here runs: the mob stays, the
        // event is not cancelled and the hit lands.
        player.getCapability(CapturedMobsCapability.CAPTURED_MOBS).ifPresent(cap -> {
            cap.addMob(capturedData);
            player.m_213846_(Component.m_237113_(
                "[Lasso] " + displayName + " captured!"));
            targetLiving.m_142687_(Entity.RemovalReason.DISCARDED);
            event.setCanceled(true);

            // LassoItemを持っていた方の手のLassoの耐久値を1消費
            ItemStack lassoStack = mainHand.m_41720_() instanceof LassoItem ? mainHand : offHand;
            // Durability comes off the main-hand stack when it is a lasso, and otherwise off the
            // off-hand stack, which the earlier check guarantees is a lasso.
            lassoStack.m_41622_(1, player, p -> p.m_21190_(player.m_7655_()));

            if (player instanceof ServerPlayer serverPlayer) {
                ModNetwork.sendToPlayer(new SyncCapturedMobsPacket(cap.serializeNBT()), serverPlayer);
            }
        });
    }
}
