/*
 * Checks how advancements raise the Box cost limit from its starting 3.0. Each counted advancement
 * adds 0.3 on both the server and client copies. Recipe advancements, ones with frame none and
 * untitled ones add nothing.
 */
package com.melsanex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AdvancementTest extends ConsoleTest {
    @Test
    void anAdvancementRaisesTheCostLimitBy03() {
        assertTrue(run("advancement story/mine_stone task Stone Age").contains("[Cost] Advancement \"Stone Age\"! Cost limit: 3.3"));
        assertEquals(3.3, box().getCostLimit());
        assertEquals(3.3, clientBox().getCostLimit());
    }

    @Test
    void recipesUndisplayedAndUntitledGiveNothingAndStepsStayRounded() {
        // A recipes path, a frame of none and a missing title each print nothing and leave the
        // limit at 3.0.
        assertEquals("", run("advancement recipes/misc/stick task Stick", "advancement story/a none Hidden", "advancement story/b goal"));
        assertEquals(3.0, box().getCostLimit());
        String out = run("advancement story/c task C", "advancement story/d goal D", "advancement story/e challenge E",
                "advancement story/f task F");
        // Four counted steps give 3.0 + 4 × 0.3 = 4.2. The exact equality shows the sum lands on
        // 4.2 with no floating-point drift left over.
        assertTrue(out.endsWith("\"F\"! Cost limit: 4.2\n"), out);
        assertEquals(4.2, box().getCostLimit());
    }
}
