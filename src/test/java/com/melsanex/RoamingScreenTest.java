/*
 * Tests the Roaming Settings screen opened with J. It lists the player's own allies in this
 * dimension with their mode. A button switches one between following and roaming and closes the
 * screen. A toggle packet for a foreign ally is ignored.
 */
package com.melsanex;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.network.ToggleRoamingPacket;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.network.NetworkDirection;
import org.junit.jupiter.api.Test;

class RoamingScreenTest extends ConsoleTest {
    @Test
    void jListsAlliesAndTogglesOneToRoaming() {
        Mob z = own("summon zombie 3 64 0");
        run("key j");
        String s = run("screen");
        assertTrue(s.contains("Screen: Roaming Settings"));
        assertTrue(s.contains("button [Zombie [Follow]]") && s.contains("button [-> Roam]"));
        assertTrue(run("click -> Roam").contains("[Roaming ON] Zombie"));
        assertTrue(tamed(z).isRoaming());
        // Clicking a toggle closes the screen, so J is pressed again to see the new mode.
        assertNull(Minecraft.m_91087_().f_91080_);
        run("key j");
        assertTrue(run("screen").contains("button [Zombie [Roaming]]"));
        assertTrue(run("click -> Follow").contains("[Follow ON] Zombie"));
        assertFalse(tamed(z).isRoaming());
    }

    @Test
    void othersAlliesAndAlliesElsewhereAreNotListed() {
        run("dimension the_nether");
        own("summon zombie");
        run("dimension overworld");
        Mob other = own("summon skeleton 3 64 0");
        tamed(other).setOwnerUUID(UUID.randomUUID());
        // Only the foreign skeleton and an untamed zombie are nearby, so the list is empty.
        run("summon zombie 4 64 0", "key j");
        String s = run("screen");
        assertTrue(s.contains("text \"No allies in world\""));
        assertFalse(s.contains("-> Roam"));
        // Sent directly, a toggle for another player's ally prints nothing and leaves it
        // following.
        assertEquals("", send(new ToggleRoamingPacket(other.m_20148_(), true), NetworkDirection.PLAY_TO_SERVER));
        assertFalse(tamed(other).isRoaming());
    }
}
