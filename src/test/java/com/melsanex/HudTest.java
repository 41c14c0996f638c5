/*
 * Checks the HUD lines for the player's allies. A following ally at 15 HP shows its shortened name
 * with one of several suffixes in white and "15/20" in grey. A stored member shows its name in
 * darker grey with an "in box" tag.
 */
package com.melsanex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.network.MoveToMemberPacket;
import net.minecraftforge.network.NetworkDirection;
import org.junit.jupiter.api.Test;

class HudTest extends ConsoleTest {
    @Test
    void theHudShowsFollowingAlliesWithHpAndStoredMembersInBox() {
        captureMob("skeleton", 2, 0);
        send(new MoveToMemberPacket(0), NetworkDirection.PLAY_TO_SERVER);
        AllyTickTest.ally("zombie").m_21153_(15);
        assertTrue(run("hud").matches("  text \"Zomb(さん|くん|ちゃん|丸|将|氏)\" 17,42 #FFFFFF\n  text \"15/20\" 112,42 #BBBBBB\n"
                + "  text \"Skeleton\" 17,60 #888888\n  text \"in box\" 71,60 #666666\n"));
    }
}
