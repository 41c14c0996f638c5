/*
 * Drives the Party Members screen opened with G. It checks that members are listed with their cost
 * and that Go summons one. It also checks paging past six rows and the Summon All and Recall All
 * buttons.
 */
package com.melsanex;

import static net.minecraftforge.network.NetworkDirection.PLAY_TO_SERVER;
import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.network.*;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

class MemberScreenTest extends ConsoleTest {
    /**
     * True when no screen is open on the client.
     */
    static boolean closed() { return Minecraft.m_91087_().f_91080_ == null; }

    /**
     * Reads the y value of the labelled button by cutting everything up to the last comma, so a
     * line ending in ",150" gives 150.
     */
    static int y(String screen, String label) {
        return Integer.parseInt(screen.lines().filter(l -> l.contains("[" + label + "]")).findFirst().orElseThrow().replaceAll(".*,", ""));
    }

    @Test
    void gListsMembersWithCostAndGoSummonsOne() {
        captureMob("zombie", 3, 0);
        send(new MoveToMemberPacket(0), PLAY_TO_SERVER);
        String s = run("key g", "screen");
        assertTrue(s.startsWith("Screen: Party Members"));
        assertTrue(s.contains("text \"Cost: 1.00 / 3.00\""));
        assertTrue(s.contains("button [Zombie  [1.00]]"));
        assertEquals("[Summon] Zombie summoned!", run("click Go").trim());
        assertTrue(closed());
        assertFalse(clientBox().getMemberMobs().get(0).isActive());
        assertTrue(tamed(entity("zombie")).isTamed());
    }

    @Test
    void pagesPastSixRowsAndSummonsAndRecallsAll() {
        for (int i = 0; i < 7; i++) {
            captureMob("zombie", 1, 0);
            send(new SummonMobPacket(0), PLAY_TO_SERVER);
        }
        // Relogging returns the seven summoned zombies to the member list, so the screen has seven
        // entries.
        run("relog");
        String s = run("key g", "screen");
        assertEquals(6, s.lines().filter(l -> l.contains("button [Go]")).count());
        assertTrue(s.contains("button [Next v]") && !s.contains("Prev"));
        s = run("click Next v", "screen");
        assertTrue(s.contains("button [^ Prev]") && !s.contains("Next"));
        // The Prev button must sit at least 18 pixels above Summon All, so the two buttons do not
        // overlap.
        assertTrue(y(s, "^ Prev") + 18 <= y(s, "Summon All"));
        // The second page also shows six Go rows.
        assertEquals(6, s.lines().filter(l -> l.contains("button [Go]")).count());

        assertEquals("[Member] 7 member(s) summoned!", run("click Summon All").trim());
        assertTrue(closed());
        assertEquals(7, player().m_284548_().getEntities().stream().filter(e -> tamed(e) != null && tamed(e).isTamed()).count());
        assertEquals("[Recall] 7 recalled.", run("key g", "click Recall All").trim());
        assertTrue(box().getMemberMobs().stream().allMatch(m -> m.isActive()));
        assertThrows(IllegalArgumentException.class, () -> entity("zombie"));
    }
}
