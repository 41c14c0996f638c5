/*
 * When a non-player living entity joins a server level and is not already tamed, works out whether
 * a tamed mob summoned it and, if so, makes it an ally of that mob's owner. Three lookups run in
 * order and the first non-null owner UUID wins: class pairs checked against tamed summoners
 * nearby, then reflective fields whose names suggest a summoner, then any field holding another
 * living entity. applyAlly writes the result into TamedMobCapability, the same state
 * TamedMobEventHandler reads each tick.
 */
package com.melsanex.event;

import com.melsanex.capability.TamedMobCapability;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class SummonedChildHandler {

    /**
     * The strict reflection pass only considers a field if its lowercased name contains one of
     * these. For example, "spellCaster" becomes "spellcaster" and matches "caster".
     */
    private static final List<String> SUMMONER_KEYWORDS =
            List.of("summoner", "caster");

    /**
     * These are checked before the summoner keywords, so a name matching both lists is skipped.
     * For example, "castertarget" is rejected.
     */
    private static final List<String> EXCLUDE_KEYWORDS =
            List.of("lastattacker", "target", "vehicle", "passenger",
                    "leader", "team", "uuid", "persist");

    /**
     * Maps a summoned class to the class of its summoner. Lookups use isInstance, so subclasses of
     * a key also match.
     */
    private static final Map<Class<? extends LivingEntity>, Class<? extends LivingEntity>> KNOWN_PAIRS =
            new HashMap<>();

    static {
        KNOWN_PAIRS.put(Vex.class, Evoker.class);
    }

    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;

        if (!(event.getEntity() instanceof LivingEntity joined)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (joined instanceof Player) return;

        // Skip entities that are already tamed
        boolean[] alreadyTamed = {false};
        joined.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(tamed -> {
            if (tamed.isTamed()) alreadyTamed[0] = true;
        });
        if (alreadyTamed[0]) return;

        UUID ownerUUID = null;

        // 1. Known pairs
        for (Map.Entry<Class<? extends LivingEntity>, Class<? extends LivingEntity>> entry : KNOWN_PAIRS.entrySet()) {
            if (entry.getKey().isInstance(joined)) {
                // The search box is the joined entity's box grown by 12 blocks, via m_82400_.
                ownerUUID = findNearbyTamedOfType(joined, level, entry.getValue(), 12.0);
                if (ownerUUID != null) break;
            }
        }

        // 2. Strict reflection over Entity/UUID fields
        if (ownerUUID == null) {
            // Runs only when no known pair produced an owner.
            ownerUUID = findOwnerByStrictReflection(joined, level);
        }

        // 3. Fallback: any LivingEntity field
        if (ownerUUID == null) {
            // This last-resort pass is looser. It needs no summoner keyword in the field name.
            ownerUUID = findOwnerByEntityTypeField(joined, level);
        }

        if (ownerUUID != null) {
            // Passing true marks the entity as summoned, so TamedMobEventHandler counts its
            // lifetime and discards it after the limit.
            applyAlly(joined, ownerUUID, true);
        }
    }

    /**
     * Returns the owner of the first candidate in the list m_6443_ returns that is tamed and has a
     * non-null owner, or null. The joined entity itself is excluded from the candidates.
     */
    private UUID findNearbyTamedOfType(LivingEntity joined, ServerLevel level,
                                       Class<? extends LivingEntity> summonerClass, double range) {
        AABB box = joined.m_20191_().m_82400_(range);
        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, box,
                e -> e != joined && summonerClass.isInstance(e));
        for (LivingEntity candidate : candidates) {
            final UUID[] uid = {null};
            candidate.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(tamed -> {
                if (tamed.isTamed() && tamed.getOwnerUUID() != null) uid[0] = tamed.getOwnerUUID();
            });
            if (uid[0] != null) return uid[0];
        }
        return null;
    }

    /** Field must be Entity/UUID type AND name must contain a keyword. */
    private UUID findOwnerByStrictReflection(LivingEntity joined, ServerLevel level) {
        try {
            Class<?> cls = joined.getClass();
            // Walks up the superclass chain so inherited private fields are also inspected,
            // stopping before Object.
            while (cls != null && cls != Object.class) {
                for (Field field : cls.getDeclaredFields()) {
                    Class<?> ft = field.getType();
                    // Only fields typed as an Entity or a UUID pass. A UUID is resolved to an
                    // entity through the level below.
                    if (!Entity.class.isAssignableFrom(ft) && !UUID.class.isAssignableFrom(ft)) continue;
                    String name = field.getName().toLowerCase();
                    if (EXCLUDE_KEYWORDS.stream().anyMatch(name::contains)) continue;
                    if (SUMMONER_KEYWORDS.stream().noneMatch(name::contains)) continue;
                    field.setAccessible(true);
                    Object val = field.get(joined);
                    Entity summoner = (val instanceof Entity e) ? e
                            : (val instanceof UUID u) ? level.m_8791_(u) : null;
                    if (summoner instanceof LivingEntity summonerLiving) {
                        final UUID[] uid = {null};
                        summonerLiving.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(tamed -> {
                            if (tamed.isTamed() && tamed.getOwnerUUID() != null) uid[0] = tamed.getOwnerUUID();
                        });
                        if (uid[0] != null) return uid[0];
                    }
                }
                cls = cls.getSuperclass();
            }
        } catch (Exception ignored) {}
        return null;
    }

    /** Any field whose type is a LivingEntity. Excludes fields whose type is the entity itself. */
    private UUID findOwnerByEntityTypeField(LivingEntity joined, ServerLevel level) {
        try {
            Class<?> cls = joined.getClass();
            while (cls != null && cls != Object.class) {
                for (Field field : cls.getDeclaredFields()) {
                    Class<?> ft = field.getType();
                    if (!LivingEntity.class.isAssignableFrom(ft)) continue;
                    // On a Vex, for example, a field declared as Evoker passes this check, but one
                    // declared as LivingEntity or Mob is skipped.
                    if (ft.isAssignableFrom(joined.getClass())) continue; // own type or a supertype of it
                    String name = field.getName().toLowerCase();
                    // Excluded names are still rejected here, so a field like "lastAttacker" never
                    // counts as a summoner.
                    if (EXCLUDE_KEYWORDS.stream().anyMatch(name::contains)) continue;
                    field.setAccessible(true);
                    Object val = field.get(joined);
                    if (val instanceof LivingEntity summoner) {
                        final UUID[] uid = {null};
                        summoner.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(tamed -> {
                            if (tamed.isTamed() && tamed.getOwnerUUID() != null) uid[0] = tamed.getOwnerUUID();
                        });
                        if (uid[0] != null) return uid[0];
                    }
                }
                cls = cls.getSuperclass();
            }
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Public and static so other code can mark an entity as an ally. The summoned tick counter is
     * reset to 0, which restarts the lifetime. If the capability is absent, only the Mob steps
     * below run.
     */
    public static void applyAlly(LivingEntity entity, UUID ownerUUID, boolean asSummoned) {
        entity.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(tamed -> {
            tamed.setTamed(true);
            tamed.setOwnerUUID(ownerUUID);
            tamed.setSummoned(asSummoned);
            tamed.setSummonedTicks(0);
        });
        if (entity instanceof Mob mob) {
            mob.m_21530_();
            try {
                // Adds, at priority 1, a goal targeting the nearest Monster. Any exception from
                // the goal selector is swallowed, and the capability changes above remain.
                mob.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(mob, Monster.class, true));
            } catch (Exception ignored) {}
        }
    }
}
