/*
 * Checks that a boss joining as a tamed ally has its max health halved, 300 to 150, and only once.
 * A saved, unloaded and re-added copy keeps 150 along with its saved current 100. A wither
 * summoned untamed keeps 300.
 */
package com.melsanex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;

class BossPenaltyTest extends ConsoleTest {
    @Test
    void aTamedBossJoiningHasItsMaxHealthHalved() {
        LivingEntity w = AllyTickTest.ally("wither");
        assertEquals(150, w.m_21233_());
        assertEquals(150, w.m_21223_());
    }

    @Test
    void thePenaltyIsAppliedOnceAndNotToUntamedBosses() {
        LivingEntity w = AllyTickTest.ally("wither");
        w.m_21153_(100);
        CompoundTag saved = new CompoundTag();
        // Saving, unloading and re-adding run the join a second time on the same entity data.
        w.m_20223_(saved);
        w.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        LivingEntity again = (LivingEntity) w.m_6095_().m_20615_(w.m_9236_());
        again.m_20258_(saved);
        w.m_9236_().m_7967_(again);
        assertEquals(150, again.m_21233_());
        assertEquals(100, again.m_21223_());
        assertEquals(300, AllyTickTest.summon("wither", 9, 9).m_21233_());
    }
}
