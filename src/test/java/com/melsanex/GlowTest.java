/*
 * Tests the K key. It turns glow off for every ally the player owns, and a second press turns it
 * back on. An ally owned by someone else keeps glowing. The 20 ticks first let glow reach all
 * three.
 */
package com.melsanex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;

class GlowTest extends ConsoleTest {
    @Test
    void kTogglesTheGlowOfEveryOwnedAlly() {
        Mob a = own("summon zombie 2 64 0"), b = own("summon skeleton 3 64 0"), other = own("summon zombie 4 64 0");
        tamed(other).setOwnerUUID(UUID.randomUUID());
        run("tick 20");
        assertTrue(run("key k").contains("[Glow] Ally glow: OFF"));
        for (Mob m : new Mob[] {a, b}) {
            assertNull(m.m_21124_(MobEffects.f_19619_));
            assertFalse(tamed(m).isGlowingEnabled());
        }
        assertNotNull(other.m_21124_(MobEffects.f_19619_));
        assertTrue(tamed(other).isGlowingEnabled());
        assertTrue(run("key k").contains("[Glow] Ally glow: ON"));
        assertTrue(tamed(a).isGlowingEnabled() && tamed(b).isGlowingEnabled());
    }
}
