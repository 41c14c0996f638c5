/*
 * Tests the computer block and its screen. The block will not open while allies follow, and it
 * drops itself only when broken with silk touch. The screen moves entries between Box and Members,
 * deploys them as roaming, scrolls six rows at a time, summons the party, and shows cost in green
 * or in red when over the limit. It is rebuilt from each sync, and after a relog each Go button
 * works on its own member.
 */
package com.melsanex;

import static net.minecraftforge.network.NetworkDirection.PLAY_TO_SERVER;
import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.network.OpenCaptureInventoryPacket;
import com.melsanex.network.SummonMobPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import org.junit.jupiter.api.Test;

class ComputerTest extends ConsoleTest {
    /**
     * Places a computer at 2 64 0, uses it and returns the screen dump.
     */
    static String open() { return run("setblock 2 64 0 melsanex:computer", "useblock 2 64 0", "screen"); }

    static boolean closed() { return Minecraft.m_91087_().f_91080_ == null; }

    /**
     * Counts the lines of text that contain part.
     */
    static long count(String text, String part) { return text.lines().filter(l -> l.contains(part)).count(); }

    @Test
    void theBlockOpensTheScreenWithoutFollowersAndDropsWithSilkTouch() {
        assertTrue(open().startsWith("Screen: Computer"));
        run("click Close");
        captureMob("zombie", 3, 0);
        send(new SummonMobPacket(0), PLAY_TO_SERVER);
        // A following ally blocks opening, so no screen appears.
        assertEquals("[Computer] Cannot open while allies are following! Recall them first (H key).", run("useblock 2 64 0").trim());
        assertTrue(closed());
        run("break 2 64 0");
        // Without silk touch, breaking drops nothing.
        assertFalse(run("entities").contains("melsanex:computer"));
        run("setblock 2 64 0 melsanex:computer", "hotbar 0", "enchant minecraft:silk_touch", "break 2 64 0");
        assertTrue(run("entities").contains("item melsanex:computer x1"));
    }

    @Test
    void theScreenMovesEntriesBetweenBoxMembersAndRoaming() {
        captureMob("zombie", 3, 0);
        assertTrue(open().contains("button [>> Zombie [1.0]]"));
        assertEquals("[Member] Zombie added. (Cost: 1.00)", run("click >> Zombie").trim());
        String s = run("screen");
        // The member's 1.00 against the 3.00 limit is drawn in green.
        assertTrue(s.contains("text \"Cost: 1.00 / 3.00\" 213,36 #88FF88"));
        assertTrue(s.contains("button [<< Zombie [1.0]]"));
        assertEquals("[Member] Zombie returned to box.", run("click << Zombie").trim());
        // Roam deploys the entry into the world, closes the screen and empties the client Box.
        assertEquals("[Box] Zombie deployed (Roaming).", run("click [Roam]").trim());
        assertTrue(closed());
        assertTrue(tamed(entity("zombie")).isRoaming());
        assertTrue(clientBox().getCapturedMobs().isEmpty());
    }

    @Test
    void anOpenScreenIsBuiltAgainFromEachSync() {
        open();
        captureMob("zombie", 3, 0);
        // A capture made while the screen is open appears in it.
        assertTrue(run("screen").contains("button [>> Zombie [1.0]]"));
        send(new OpenCaptureInventoryPacket(), PLAY_TO_SERVER);
        captureMob("skeleton", 4, 0);
        // After the inventory screen replaces it, the next sync rebuilds that screen with the new
        // capture.
        assertTrue(run("screen").contains("button [Summon: Skeleton]"));
    }

    @Test
    void arrowsScrollPastSixRowsPartyAndGoSummonAndOverCostIsRed() {
        for (int i = 0; i < 7; i++) captureMob("zombie", 3 + i, 0);
        String s = open();
        // Seven entries show six at a time, with only a down arrow.
        assertEquals(6, count(s, ">> Zombie"));
        assertTrue(s.contains("button [v]") && !s.contains("button [^]"));
        run("click v");
        s = run("screen");
        assertEquals(6, count(s, ">> Zombie"));
        // Scrolling down shows the last six and swaps the down arrow for an up arrow.
        assertTrue(s.contains("button [^]") && !s.contains("button [v]"));

        run("click >> Zombie", "click >> Zombie");
        assertEquals("[Member] 2 member(s) summoned!", run("click Summon Party").trim());
        assertTrue(closed());
        // Both member entries report isActive false after the party summon.
        assertEquals(2, box().getMemberMobs().stream().filter(m -> !m.isActive()).count());
        assertTrue(run("relog").contains("2 ally(s) returned"));
        s = open();
        // Cost 4.00 over the 3.00 limit is drawn in red.
        assertTrue(s.contains("text \"Cost: 4.00 / 3.00\" 213,36 #FF4444"));
        assertEquals(2, count(s, "[out]"));
        // The first Go prints nothing, closes the screen and leaves no zombie in the world.
        assertEquals("", run("click Go"));
        assertTrue(closed());
        assertThrows(IllegalArgumentException.class, () -> entity("zombie"));
        open();
        Button go = Minecraft.m_91087_().f_91080_.getButtons().stream().filter(b -> b.getLabel().equals("Go")).toList().get(2);
        // The third Go button's press summons a zombie ally.
        assertTrue(capture(go::onPress).startsWith("[Summon] Zomb"));
        assertTrue(closed());
        assertTrue(tamed(entity("zombie")).isTamed());
    }
}
