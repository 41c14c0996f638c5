/*
 * Checks what happens when a following member ally dies. Its entry leaves Members and its data
 * goes back into the Box, marked dead, on both the server and client copies. When two members
 * share a name, only the dead one's entry is removed.
 */
package com.melsanex;

import static com.melsanex.AllyTickTest.captureNamed;
import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.capability.CapturedMobData;
import com.melsanex.network.MoveToMemberPacket;
import com.melsanex.network.SummonOneMemberPacket;
import net.minecraftforge.network.NetworkDirection;
import org.junit.jupiter.api.Test;

class AllyDeathTest extends ConsoleTest {
    @Test
    void aFollowingAllyThatDiesLeavesMembersAndEntersTheBoxDead() {
        captureNamed("zombie", "Bob");
        send(new MoveToMemberPacket(0), NetworkDirection.PLAY_TO_SERVER);
        send(new SummonOneMemberPacket(0), NetworkDirection.PLAY_TO_SERVER);
        // 50 damage kills the zombie. The message uses the name it was given before capture.
        assertTrue(run("damage zombie 50").contains("§c[Bob died → Box]"));
        assertTrue(box().getMemberMobs().isEmpty());
        CapturedMobData dead = box().getCapturedMobs().get(0);
        assertEquals("Bob", dead.getDisplayName());
        assertTrue(dead.isDead());
        // The dead entry's stored data keeps Health at 20, not 0.
        assertEquals(20, dead.getEntityData().m_128457_("Health"));
        assertTrue(clientBox().getCapturedMobs().get(0).isDead());
    }

    @Test
    void onlyTheDeadAllysOwnMemberEntryIsRemoved() {
        // Both entries are named Bob, so the name alone cannot tell them apart.
        for (int i = 0; i < 2; i++) {
            captureNamed("zombie", "Bob");
            send(new MoveToMemberPacket(0), NetworkDirection.PLAY_TO_SERVER);
        }
        // Only index 1 is in the world, so killing the one zombie must remove that entry and leave
        // the other.
        send(new SummonOneMemberPacket(1), NetworkDirection.PLAY_TO_SERVER);
        run("damage zombie 50");
        assertEquals(1, box().getMemberMobs().size());
        assertTrue(box().getMemberMobs().get(0).isActive());
    }
}
