/*
 * Drives allies tick by tick to check their behaviour: walking back to the owner, the lifetime of
 * a summoned helper, glow renewal, regeneration out of combat, forced targets from the player's
 * hits, follow and teleport distances, and never harming the owner or fellow allies. Its static
 * helpers ally, captureNamed, summon and last are shared with other tests.
 */
package com.melsanex;

import static org.junit.jupiter.api.Assertions.*;
import static standin.Launcher.tick;

import com.melsanex.network.SummonMobPacket;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.network.NetworkDirection;
import org.junit.jupiter.api.Test;

class AllyTickTest extends ConsoleTest {
    /** Captures one and summons it from the Box as a following ally at 2.5 64 2.5. */
    static Mob ally(String type) {
        captureMob(type, 2, 0);
        send(new SummonMobPacket(0), NetworkDirection.PLAY_TO_SERVER);
        // Assumes the summoned ally is now the last entity in the level.
        return (Mob) last();
    }

    /** Names the mob before the lasso catches it, so its Box entry matches it by name. */
    static void captureNamed(String type, String name) {
        LivingEntity e = summon(type, 2, 0);
        e.m_6593_(Component.m_237113_(name));
        // Damage equal to 85% of max health leaves 15%, under the 20% capture threshold. Then the
        // item in hotbar slot 0 attacks it.
        run("damage " + e.getId() + " " + e.m_21233_() * .85f, "hotbar 0", "attack " + e.getId());
    }

    static LivingEntity last() {
        List<Entity> all = player().m_284548_().getEntities();
        // Assumes the newest entity sits at the end of the list.
        return (LivingEntity) all.get(all.size() - 1);
    }

    static LivingEntity summon(String type, double x, double z) {
        run("summon " + type + " " + x + " 64 " + z);
        return last();
    }

    @Test
    void anAllyLeftBehindWalksBackToItsOwner() {
        Mob a = ally("zombie");
        // 20 blocks out on x, well past the 12-block follow distance tested below.
        a.m_6034_(20.5, 64, 0.5);
        tick(5);
        assertSame(player(), a.m_21573_().getTarget());
    }

    @Test
    void aSummonedHelperVanishesOnIts12000thTick() {
        Mob a = ally("zombie");
        tamed(a).setSummoned(true);
        // The helper is still present after 11999 ticks and is gone on tick 12000.
        tick(11999);
        assertFalse(a.m_213877_());
        tick(1);
        assertTrue(a.m_213877_());
    }

    @Test
    void glowIsRenewedEvery20TicksBelow40LeftAndNeverWhileRoaming() {
        Mob a = ally("zombie");
        // Nothing glows before tick 20.
        tick(19);
        assertNull(glow(a));
        tick(1);
        // Tick 20 applies glow with 300 ticks left.
        assertEquals(300, glow(a).m_19557_());
        tick(260); // tick 280: 40 left is not below 40
        // At tick 280 the glow from tick 20 has 40 left. That is not below 40, so it is not
        // renewed.
        assertEquals(40, glow(a).m_19557_());
        tick(20);
        // At tick 300 it has 20 left, so it is set back to 300.
        assertEquals(300, glow(a).m_19557_());
        tamed(a).setRoaming(true);
        a.m_21195_(MobEffects.f_19619_);
        tick(20);
        // Once the ally is roaming and its glow is removed, the next 20-tick check adds none and
        // turns glowing off.
        assertNull(glow(a));
        assertFalse(tamed(a).isGlowingEnabled());
    }

    private static MobEffectInstance glow(LivingEntity e) { return e.m_21124_(MobEffects.f_19619_); }

    @Test
    void regenerates2PercentEvery60TicksOnlyOutOfCombat() {
        Mob a = ally("zombie");
        // Set to 10 of the zombie's 20.
        a.m_21153_(10);
        tick(119); // a fresh mob counts as hurt at tick 0
        assertEquals(10, a.m_21223_());
        tick(1);
        // 2% of 20 is 0.4, so 10 becomes 10.4 on tick 120.
        assertEquals(10.4f, a.m_21223_(), 1e-4);
        LivingEntity foe = summon("zombie", 9, 9);
        a.m_6710_(foe);
        tick(60);
        // While the ally has a target, 60 ticks pass with no regeneration.
        assertEquals(10.4f, a.m_21223_(), 1e-4);
        a.m_6710_(null);
        tick(10);
        run("damage " + a.getId() + " 1 by " + foe.getId());
        tick(50);
        // The 1-point hit from foe drops it to 9.4, and 50 ticks later nothing has come back.
        assertEquals(9.4f, a.m_21223_(), 1e-4);
        tick(60);
        // Once 60 more ticks pass out of combat, 0.4 is added: 9.4 + 0.4 = 9.8.
        assertEquals(9.8f, a.m_21223_(), 1e-4);
    }

    @Test
    void forcedTargetIsHitInReachAfter20TicksThenCleared() {
        Mob a = ally("zombie");
        LivingEntity foe = summon("zombie", 2.5, 4);
        run("hotbar 1", "attack " + foe.getId());
        tick(20);
        // The player's hit with slot 1 leaves the foe at 19. The ally has not struck by tick 20.
        assertEquals(19, foe.m_21223_());
        tick(1);
        // The ally's first blow lands on tick 21 and takes 3, leaving 16.
        assertEquals(16, foe.m_21223_());
        tick(20);
        assertEquals(16, foe.m_21223_());
        // 41 ticks have passed since the 200-tick forced target was set: 200 − 41 = 159.
        assertEquals(159, tamed(a).getForcedTargetTicksLeft());
        foe.m_6034_(2.5, 64, 6);
        Mob pig = (Mob) summon("pig", 2.5, 7);
        tamed(pig).setTamed(true);
        tamed(pig).setOwnerUUID(player().m_20148_());
        // Forced-target data set directly on a tamed pig placed next to the moved foe.
        tamed(pig).setForcedTargetUUID(foe.m_20148_());
        tamed(pig).setForcedTargetTicksLeft(30);
        tick(21);
        assertEquals(14, foe.m_21223_());
        assertSame(foe, pig.m_5448_());
        tick(9);
        // The count reaches 0 after 30 ticks, but the UUID is cleared only on the following tick.
        assertEquals(0, tamed(pig).getForcedTargetTicksLeft());
        assertNotNull(tamed(pig).getForcedTargetUUID());
        tick(1);
        assertNull(tamed(pig).getForcedTargetUUID());
        run("damage " + foe.getId() + " 50");
        tick(1);
        // Once the foe dies, the next tick clears the ally's forced target and zeroes its count.
        assertNull(tamed(a).getForcedTargetUUID());
        assertEquals(0, tamed(a).getForcedTargetTicksLeft());
    }

    @Test
    void followsPast12StopsUnder4AndTeleportsPast30ToASafeSpot() {
        Mob a = ally("zombie");
        // 11 blocks out no path target is set, and 13 blocks out one is. The ally keeps walking at
        // 5 and stops at 3, matching a start past 12 and a stop under 4.
        a.m_6034_(11.5, 64, 0.5);
        tick(5);
        assertNull(a.m_21573_().getTarget());
        a.m_6034_(13.5, 64, 0.5);
        tick(5);
        assertSame(player(), a.m_21573_().getTarget());
        a.m_6034_(5.5, 64, 0.5);
        tick(5);
        assertSame(player(), a.m_21573_().getTarget());
        a.m_6034_(3.5, 64, 0.5);
        tick(5);
        assertNull(a.m_21573_().getTarget());
        // A computer block at 0 65 1 leaves no headroom at 0 64 1, so the teleport has to pick
        // another spot.
        run("setblock 0 65 1 melsanex:computer"); // no headroom at the first spot, 0 64 1
        a.m_6034_(31.5, 64, 0.5);
        tick(5);
        // Past 30 blocks it teleports beside the player to the first spot with room, 0.5 64 -0.5.
        assertEquals("0.50 64.00 -0.50", a.m_20182_().toString());
    }

    @Test
    void alliesNeverTargetOrHurtTheirOwnerOrEachOther() {
        Mob a = ally("zombie");
        Mob b = ally("skeleton");
        // Targets of null, the owner and another ally of the same owner all leave the target
        // empty. Direct hits on the owner or b deal nothing.
        a.m_6710_(null);
        a.m_6710_(player());
        a.m_6710_(b);
        assertNull(a.m_5448_());
        a.m_7327_(player());
        a.m_7327_(b);
        assertEquals(20, player().m_21223_());
        assertEquals(20, b.m_21223_());
        tamed(b).setOwnerUUID(UUID.randomUUID());
        // Once b belongs to someone else, it is accepted as a target, and the hit takes 3, from 20
        // to 17.
        a.m_6710_(b);
        a.m_7327_(b);
        assertSame(b, a.m_5448_());
        assertEquals(17, b.m_21223_());
    }
}
