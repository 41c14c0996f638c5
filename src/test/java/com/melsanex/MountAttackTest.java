/*
 * Tests attacks by a ridden ally. A left-click or the attack key makes the mount hit or shoot the
 * zombie ahead, or the nearest mob within 8 blocks. Each mob kind attacks in its own way. The
 * 10-tick cooldown starts even on a press with no target and needs a new press.
 */
package com.melsanex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.entity.projectile.WitherSkull;
import org.junit.jupiter.api.Test;

class MountAttackTest extends ConsoleTest {
    /**
     * The ally being ridden in the current test, set by ride.
     */
    Mob mount;

    /**
     * Summons from the arguments and looks the entity up by the second word of the command's
     * output.
     */
    static <T extends Entity> T summon(String args) { return (T) entity(run("summon " + args).split(" ")[1]); }

    /**
     * Spawns an owned ally of the type and presses R to mount it.
     */
    void ride(String type) {
        mount = own("summon " + type);
        run("key r");
    }

    /** In a new world, left-clicks on an own ally of the type with a zombie 5 ahead; returns the zombie's health. */
    float strike(String type) {
        startWorld();
        ride(type);
        LivingEntity z = summon("zombie 0.5 64 5.5");
        run("leftclick");
        assertSame(z, mount.m_5448_());
        return z.m_21223_();
    }

    /**
     * Lists every entity of the class in the player's level.
     */
    static <T> List<T> all(Class<T> c) {
        return player().m_284548_().getEntities().stream().filter(c::isInstance).map(c::cast).toList();
    }

    @Test
    void leftclickWhileRidingASkeletonShootsAnArrow() {
        assertEquals(20, strike("skeleton"));
        assertSame(mount, all(Arrow.class).get(0).getOwner());
        // A z speed above 1 shows the arrow flew toward the zombie 5 blocks ahead.
        assertTrue(all(Arrow.class).get(0).m_20184_().f_82481_ > 1);
    }

    @Test
    void aPressWithoutTargetStillUsesTheTenTickCooldown() {
        ride("zombie");
        run("leftclick");
        LivingEntity z = summon("zombie 0.5 64 5.5");
        // The first press had no target but started the cooldown. A press at 9 ticks does nothing,
        // and one more tick lets it hit.
        run("tick 9", "leftclick");
        assertEquals(20, z.m_21223_());
        run("tick", "leftclick");
        assertTrue(z.m_21223_() < 20);
    }

    @Test
    void eachKindAttacksInItsOwnWay() {
        strike("blaze");
        // Random parts of each attack allow several results: 1 to 3 fireballs, either one skull or
        // 8 direct damage, and a 100-tick poison or none.
        assertTrue(List.of(1, 2, 3).contains(all(SmallFireball.class).size()));
        float wither = strike("wither");
        assertTrue(wither == 20 || wither == 12);
        assertEquals(wither == 20 ? 1 : 0, all(WitherSkull.class).size());
        strike("witch");
        assertEquals("minecraft:harming", all(ThrownPotion.class).get(0).getItem().m_41783_().m_128461_("Potion"));
        assertEquals(18, strike("spider"));
        MobEffectInstance poison = mount.m_5448_().m_21124_(MobEffects.f_19614_);
        assertTrue(poison == null || poison.m_19557_() == 100);
        // The enderman leaves the zombie at 13 and ends within one block of it on x and z.
        assertEquals(13, strike("enderman"));
        LivingEntity t = mount.m_5448_();
        assertTrue(Math.abs(mount.m_20185_() - t.m_20185_()) <= 1 && Math.abs(mount.m_20189_() - t.m_20189_()) <= 1);
        strike("creeper");
        assertTrue(((Creeper) mount).isIgnited());
        assertTrue(List.of(17f, 15.5f).contains(strike("zombie")));
        float parrot = strike("parrot");
        assertTrue(List.of(18f, 17f, 16f).contains(parrot));
        // The parrot's 4-damage result comes exactly with a z speed above 2.
        assertEquals(parrot == 16, mount.m_20184_().f_82481_ > 2);
    }

    @Test
    void attackKeyWhileRidingHitsTheTargetOrTheNearestMobWithin8() {
        ride("zombie");
        LivingEntity far = summon("skeleton 0.5 64 8.5");
        // A mob 8.5 blocks away is out of range. Later the zombie at 5 is picked even though the
        // player's own skeleton is closer.
        run("key attack", "tick 10");
        assertNull(mount.m_5448_());
        own("summon skeleton 0.5 64 2.5");
        LivingEntity near = summon("zombie 0.5 64 5.5");
        run("key attack", "tick 10");
        assertSame(near, mount.m_5448_());
        assertTrue(List.of(17f, 15.5f).contains(near.m_21223_()));
        // An already set target is hit even though it is beyond the search range.
        mount.m_6710_(far);
        run("key attack");
        assertTrue(List.of(17f, 15.5f).contains(far.m_21223_()));
    }

    @Test
    void attackKeyNeedsANewPressOutsideTheCooldownWhileRiding() {
        ride("zombie");
        LivingEntity z = summon("zombie 0.5 64 5.5");
        // Two presses one tick apart count once, and 17 or 15.5 means a single hit.
        run("key attack", "tick", "key attack");
        assertTrue(List.of(17f, 15.5f).contains(z.m_21223_()));
        float once = z.m_21223_();
        run("tick 10", "key attack 15");
        assertTrue(List.of(once - 3, once - 4.5f).contains(z.m_21223_()));
        once = z.m_21223_();
        // After dismounting with R, the key no longer makes the mob attack.
        run("key r", "tick 10", "key attack");
        assertEquals(once, z.m_21223_());
    }
}
