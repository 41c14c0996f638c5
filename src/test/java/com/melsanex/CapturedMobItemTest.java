/*
 * Tests the carried captured-mob item. Using one made from a Box entry spawns that mob as a
 * persistent, tamed, non-summoned ally at full health, owned by the player and given a suffixed
 * name, and uses up the item. A plain item with no stored mob shows no type and does nothing when
 * used.
 */
package com.melsanex;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.network.MoveToInventoryPacket;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.network.NetworkDirection;
import org.junit.jupiter.api.Test;

class CapturedMobItemTest extends ConsoleTest {
    @Test
    void useSummonsTheCarriedMobAsAFullHealthAlly() {
        captureMob("zombie", 3, 0);
        // The Box entry becomes the item in slot 1, which the hotbar command then selects.
        send(new MoveToInventoryPacket(0), NetworkDirection.PLAY_TO_SERVER);
        run("hotbar 1");
        assertTrue(run("tooltip").contains("  Type: Zombie"));
        assertTrue(run("use").contains("[Summon] Zombie summoned! (HP Full)"));
        Mob z = (Mob) entity("zombie");
        assertEquals(20, z.m_21223_());
        assertEquals(2.0, z.m_20185_());
        assertEquals(2.0, z.m_20189_());
        assertTrue(tamed(z).isTamed() && !tamed(z).isSummoned() && z.isPersistenceRequired());
        assertEquals(player().m_20148_(), tamed(z).getOwnerUUID());
        assertTrue(z.getName().matches("Zomb(さん|くん|ちゃん|丸|将|氏)"));
        assertTrue(player().m_150109_().m_8020_(1).isEmpty());
    }

    @Test
    void aPlainOneDoesNothing() {
        run("give melsanex:captured_mob", "hotbar 1");
        assertFalse(run("tooltip").contains("Type:"));
        assertEquals("", run("use"));
        // Only the player is in the level, and the item stays in its slot.
        assertEquals(1, player().m_284548_().getEntities().size());
        assertEquals(1, player().m_150109_().m_8020_(1).getCount());
    }
}
