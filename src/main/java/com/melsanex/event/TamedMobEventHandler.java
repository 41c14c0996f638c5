/*
 * Drives the behaviour of mobs that TamedMobCapability marks as tamed. On join, a tamed boss-like
 * mob gets a one-time max-health penalty. Each server tick it advances a summoned mob's lifetime,
 * refreshes glowing, applies slow regeneration, carries out a forced target, and follows or
 * teleports toward the owner. The target and attack handlers cancel any case where a tamed mob
 * would go after its owner or another mob with the same owner. Step order in the tick handler
 * matters: a discarded summon returns before anything else, and the follow block runs last because
 * its five-tick gate returns early.
 */
package com.melsanex.event;

import com.melsanex.capability.TamedMobCapability;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class TamedMobEventHandler {

    /**
     * Compared with the entity's distance to its owner. Beyond 30 it teleports, beyond 12 it
     * starts pathing, and under 4 it stops. Between 4 and 12 the current navigation is left alone,
     * so the mob does not start and stop every check.
     */
    private static final double TELEPORT_DISTANCE    = 30.0;
    private static final double FOLLOW_STOP_DISTANCE  = 4.0;
    private static final double FOLLOW_START_DISTANCE = 12.0;
    /**
     * Glowing is only renewed once fewer than 40 ticks remain, so this length sets how rarely the
     * effect is reapplied.
     */
    private static final int    GLOWING_DURATION_TICKS     = 300;       // 15 sec
    /**
     * Counted with the capability's summoned tick counter, not the entity's age.
     */
    private static final int    SUMMONED_MOB_LIFETIME_TICKS = 12000;     // 10 min
    private static final int    REGEN_INTERVAL_TICKS        = 60;        // 3 sec
    /**
     * Compared against the tick count minus m_21213_() to decide whether the mob was in combat
     * recently.
     */
    private static final int    COMBAT_COOLDOWN_TICKS       = 100;       // 5 sec

    /**
     * The fixed UUID lets the join handler see the modifier is already present, so joining again
     * never stacks a second penalty.
     */
    private static final UUID HEALTH_UUID = UUID.fromString("a1b2c3d4-0002-0002-0002-000000000002");

    // ─────────────────────────────────────────────────────────────────────────
    // Boss penalty: -50% max HP for mobs that have a boss bar
    // ─────────────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof LivingEntity living)) return;
        living.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(tamed -> {
            if (!tamed.isTamed()) return;
            boolean isBoss = hasBossBar(living);
            if (isBoss) {
                AttributeInstance healthAttr = living.m_21051_(Attributes.f_22276_);
                // MULTIPLY_TOTAL with -0.5 scales the total by 0.5. For example, a max of 300
                // becomes 150.
                if (healthAttr != null && healthAttr.m_22111_(HEALTH_UUID) == null) {
                    healthAttr.m_22125_(new AttributeModifier(HEALTH_UUID, "melsanex_boss_penalty",
                            -0.5, AttributeModifier.Operation.MULTIPLY_TOTAL));
                    // Sets health to the new max, so the mob starts at full health under the
                    // penalty.
                    living.m_21153_(living.m_21233_());
                }
            }
        });
    }

    /**
     * True for the four listed classes, or when any field declared on the class or its
     * superclasses currently holds a ServerBossEvent. A reflection failure stops the scan and
     * returns false.
     */
    private boolean hasBossBar(LivingEntity entity) {
        // Known boss classes
        if (entity instanceof WitherBoss)      return true;
        if (entity instanceof EnderDragon)     return true;
        if (entity instanceof ElderGuardian)   return true;
        if (entity instanceof Warden)          return true;
        // Otherwise look for any ServerBossEvent field
        try {
            for (Field field : getAllFields(entity.getClass())) {
                field.setAccessible(true);
                Object val = field.get(entity);
                if (val instanceof ServerBossEvent) return true;
            }
        } catch (Exception ignored) {}
        return false;
    }

    /**
     * Collects fields subclass-first, up to but excluding Object.
     */
    private List<Field> getAllFields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        while (cls != null && cls != Object.class) {
            Collections.addAll(fields, cls.getDeclaredFields());
            cls = cls.getSuperclass();
        }
        return fields;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Main tick handler
    // ─────────────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public void onEntityTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) return;

        entity.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(tamed -> {
            if (!tamed.isTamed()) return;
            UUID ownerUUID = tamed.getOwnerUUID();
            if (ownerUUID == null) return;
            if (!entity.m_6084_() || entity.m_213877_()) return;

            // Each periodic gate below uses the entity's own f_19797_ counter, so different mobs
            // hit these gates on different ticks.
            int tickCount = entity.f_19797_;

            // ── Summoned lifespan (every tick) ────────────────────────────────
            if (tamed.isSummoned()) {
                // For example, a counter at 11999 becomes 12000 and the mob is discarded. The
                // return then skips every later step.
                int ticks = tamed.getSummonedTicks() + 1;
                tamed.setSummonedTicks(ticks);
                if (ticks >= SUMMONED_MOB_LIFETIME_TICKS) {
                    entity.m_142687_(Entity.RemovalReason.DISCARDED);
                    return;
                }
            }

            // ── Roaming: glow always off ─────────────────────────────────────
            if (tamed.isRoaming()) {
                // This clears the stored flag, so glowing stays off after roaming ends until
                // something turns it back on.
                tamed.setGlowingEnabled(false);
            }

            // ── Ally glowing — every 20 ticks (1 sec) ────────────────────────
            if (tickCount % 20 == 0) {
                if (tamed.isGlowingEnabled() && !tamed.isRoaming()) {
                    MobEffectInstance glowing = entity.m_21124_(MobEffects.f_19619_);
                    // Checked every 20 ticks and renewed below 40, so the 300-tick effect never
                    // lapses while enabled. The trailing false arguments keep it without particles
                    // or an icon.
                    if (glowing == null || glowing.m_19557_() < 40) {
                        entity.m_7292_(new MobEffectInstance(
                                MobEffects.f_19619_, GLOWING_DURATION_TICKS, 0, false, false, false));
                    }
                }
            }

            // ── Slow passive regen — every 3 sec, not in combat ──────────────
            if (tickCount % REGEN_INTERVAL_TICKS == 0) {
                boolean inCombat = false;
                if (entity instanceof Mob mob && mob.m_5448_() != null && mob.m_5448_().m_6084_()) {
                    inCombat = true;
                }
                // A mob counts as in combat if it has a live target or if m_21213_() is within 100
                // ticks of now.
                if (!inCombat && (tickCount - entity.m_21213_()) < COMBAT_COOLDOWN_TICKS) {
                    inCombat = true;
                }
                if (!inCombat) {
                    float max = entity.m_21233_();
                    float cur = entity.m_21223_();
                    if (cur < max) {
                        // Heals 2% of max per 60 ticks, capped at max. For example, max 20 and
                        // current 15 gives 15.4.
                        entity.m_21153_(Math.min(cur + max * 0.02f, max));
                    }
                }
            }

            // ── Forced target ────────────────────────────────────────────────
            UUID forcedUUID = tamed.getForcedTargetUUID();
            int  forcedLeft = tamed.getForcedTargetTicksLeft();
            // Runs every tick while ticks remain, and the countdown drops by one per tick.
            if (forcedUUID != null && forcedLeft > 0 && entity instanceof Mob mob) {
                Entity forcedEntity = ((ServerLevel) entity.m_9236_()).m_8791_(forcedUUID);
                if (forcedEntity instanceof LivingEntity forcedLiving && forcedLiving.m_6084_()) {
                    if (mob.m_5448_() != forcedLiving) mob.m_6710_(forcedLiving);
                    // For example, two entities whose m_20205_ values are 0.6 each give a reach of
                    // 0.6 + 0.6 + 1.5 = 2.7.
                    double reach = entity.m_20205_() + forcedLiving.m_20205_() + 1.5;
                    // The mob hits only if more than 20 ticks have passed since m_21215_(). Damage
                    // uses the attack-damage attribute, or 2 when the mob has none.
                    if (entity.m_20270_(forcedLiving) <= reach && (tickCount - mob.m_21215_()) > 20) {
                        AttributeInstance attackDamage = mob.m_21051_(Attributes.f_22281_);
                        float dmg = attackDamage != null ? (float) attackDamage.m_22135_() : 2f;
                        forcedLiving.m_6469_(entity.m_269291_().m_269333_(mob), dmg);
                        mob.m_21335_(forcedLiving);
                    }
                    tamed.setForcedTargetTicksLeft(forcedLeft - 1);
                } else {
                    // A forced target that is missing or dead clears the order at once.
                    tamed.setForcedTargetUUID(null);
                    tamed.setForcedTargetTicksLeft(0);
                }
            } else if (forcedLeft <= 0 && forcedUUID != null) {
                // An expired countdown clears the leftover UUID, so later ticks skip this block.
                tamed.setForcedTargetUUID(null);
            }

            // ── Follow / teleport — every 5 ticks (0.25 sec) ─────────────────
            if (tickCount % 5 != 0) return;
            if (tamed.isRoaming()) return;

            // The owner is looked up in the mob's own level only. If the owner is not found there,
            // nothing further happens.
            Player owner = entity.m_9236_().m_46003_(ownerUUID);
            if (owner == null) return;
            if (owner.m_20202_() == entity) return; // Owner is riding this entity

            double dist = entity.m_20270_(owner);

            if (dist > TELEPORT_DISTANCE) {
                Vec3 safePos = findSafeTeleportPos(entity.m_9236_(), owner);
                if (safePos != null) {
                    entity.m_6021_(safePos.f_82479_, safePos.f_82480_, safePos.f_82481_);
                }
                return;
            }

            if (entity instanceof Mob mobEntity) {
                if (dist > FOLLOW_START_DISTANCE) {
                    mobEntity.m_21573_().m_5624_(owner, 1.0D);
                } else if (dist < FOLLOW_STOP_DISTANCE) {
                    mobEntity.m_21573_().m_26573_();
                }

                LivingEntity currentTarget = mobEntity.m_5448_();
                // Drops a target that is the owner, covering targets set without going through
                // onLivingChangeTarget.
                if (currentTarget instanceof Player tp && tp.m_20148_().equals(ownerUUID)) {
                    mobEntity.m_6710_(null);
                }
            }
        });
    }

    /**
     * Searches a 5x5 grid of columns around the owner, skipping the owner's own column. Offsets
     * are tried as 0, 1, -1, 2, -2 per axis, so the first column checked is (0, 1). Each column is
     * scanned from the owner's height down three blocks for a floor that fails m_60795_ with both
     * positions above it passing. If none qualifies, the mob goes one block east of the owner at
     * the owner's height.
     */
    private Vec3 findSafeTeleportPos(Level level, Player owner) {
        BlockPos base = owner.m_20183_();
        int[] offsets = {0, 1, -1, 2, -2};
        for (int ox : offsets) {
            for (int oz : offsets) {
                if (ox == 0 && oz == 0) continue;
                BlockPos candidate = base.m_7918_(ox, 0, oz);
                for (int dy = 0; dy >= -3; dy--) {
                    BlockPos floorPos = candidate.m_7918_(0, dy, 0);
                    BlockPos standPos = floorPos.m_7494_();
                    BlockPos headPos  = floorPos.m_6630_(2);
                    if (!level.m_8055_(floorPos).m_60795_()
                            && level.m_8055_(standPos).m_60795_()
                            && level.m_8055_(headPos).m_60795_()) {
                        return Vec3.m_82539_(standPos);
                    }
                }
            }
        }
        return new Vec3(owner.m_20185_() + 1.0, owner.m_20186_(), owner.m_20189_());
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Anti-friendly-fire
    // ─────────────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public void onLivingChangeTarget(LivingChangeTargetEvent event) {
        LivingEntity attacker = event.getEntity();
        LivingEntity newTarget = event.getNewTarget();
        // A null new target is never blocked, so clearing a target always goes through.
        if (newTarget == null) return;
        attacker.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(tamed -> {
            if (!tamed.isTamed()) return;
            UUID ownerUUID = tamed.getOwnerUUID();
            if (ownerUUID == null) return;
            if (newTarget instanceof Player player && player.m_20148_().equals(ownerUUID)) {
                event.setCanceled(true);
                return;
            }
            // This also cancels targeting between two tamed mobs that share an owner.
            newTarget.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(targetTamed -> {
                if (targetTamed.isTamed() && ownerUUID.equals(targetTamed.getOwnerUUID())) {
                    event.setCanceled(true);
                }
            });
        });
    }

    @SubscribeEvent
    public void onLivingAttack(LivingAttackEvent event) {
        LivingEntity victim = event.getEntity();
        // Only handled when m_7639_() gives a living entity. The same owner and same-owner rules
        // as the target handler then cancel the attack.
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker)) return;
        attacker.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(attackerTamed -> {
            if (!attackerTamed.isTamed()) return;
            UUID ownerUUID = attackerTamed.getOwnerUUID();
            if (ownerUUID == null) return;
            if (victim instanceof Player player && player.m_20148_().equals(ownerUUID)) {
                event.setCanceled(true);
                return;
            }
            victim.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(victimTamed -> {
                if (victimTamed.isTamed() && ownerUUID.equals(victimTamed.getOwnerUUID())) {
                    event.setCanceled(true);
                }
            });
        });
    }
}
