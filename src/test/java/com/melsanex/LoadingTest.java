package com.melsanex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LoadingTest extends ConsoleTest {
    @Test
    void theTabListsTheModsThreeItems() {
        assertTrue(run("creative").contains("melsanex:capture_tab \"Capture Mob\": melsanex:lasso, melsanex:captured_mob, melsanex:computer"));
        assertTrue(login.contains("[MelsaNex] Lasso added."));
        assertEquals(3.0, box().getCostLimit());
    }
}
