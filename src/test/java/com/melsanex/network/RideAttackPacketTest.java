/*
 * Sets up a world with a zombie and a skeleton, runs only the entry at index 2 of the attacks
 * built from zombie to skeleton, and then checks the skeleton's health.
 */
package com.melsanex.network;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;
import standin.Launcher;

class RideAttackPacketTest {
    @Test
    void theFlurryLandsAllThreeHalfDamageHits() {
        Launcher.newWorld();
        Launcher.command("summon zombie 2 64 0");
        Launcher.command("summon skeleton 4 64 0");
        LivingEntity target = (LivingEntity) Launcher.target("skeleton");
        RideAttackPacket.buildAttacks((Mob) Launcher.target("zombie"), target, Launcher.player().m_284548_()).get(2).run();
        // The expected 15.5 is 20 less three times 1.5, and all of it comes from that one entry.
        assertEquals(20 - 3 * 1.5f, target.m_21223_());
    }
}
