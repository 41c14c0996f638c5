/*
 * Tests the capture inventory screen and the Box packets behind it. OpenCaptureInventoryPacket
 * syncs the Box and then opens the screen. Its buttons either carry an entry into the player's
 * inventory as an item or summon it as a tamed, named ally, and each change reaches the client
 * copy. Out-of-range indexes, dead entries and a full inventory are refused without changing the
 * Box.
 */
package com.melsanex;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.network.MoveToInventoryPacket;
import com.melsanex.network.MoveToMemberPacket;
import com.melsanex.network.OpenCaptureInventoryPacket;
import com.melsanex.network.SummonMobPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkDirection;
import org.junit.jupiter.api.Test;

class CaptureInventoryTest extends ConsoleTest {
    static String toServer(Object packet) { return send(packet, NetworkDirection.PLAY_TO_SERVER); }

    @Test
    void theScreenCarriesOneEntryAndSummonsTheOther() {
        captureMob("zombie", 3, 0);
        captureMob("skeleton", 3, 0);
        toServer(new OpenCaptureInventoryPacket());
        String s = run("screen");
        assertTrue(s.contains("Screen: Captured MOB Inventory"));
        assertTrue(s.contains("button [Summon: Zombie]") && s.contains("button [Summon: Skeleton]"));
        // ->Carry acts on the first entry, Zombie, and the carried item lands in inventory slot 1.
        assertTrue(run("click ->Carry").contains("[Move] Zombie moved to inventory."));
        assertEquals("[Captured] Zombie", player().m_150109_().m_8020_(1).getHoverName());
        assertFalse(run("screen").contains("Summon: Zombie"));
        assertTrue(run("click Summon: Skeleton").contains("[Summon] Skeleton summoned! (HP Full)"));
        // Summoning closes the screen.
        assertNull(Minecraft.m_91087_().f_91080_);
        LivingEntity sk = (LivingEntity) entity("skeleton");
        assertEquals(20, sk.m_21223_());
        assertEquals(player().m_20148_(), tamed(sk).getOwnerUUID());
        // The ally's name is the first four letters of its type plus one of six suffixes.
        assertTrue(tamed(sk).isTamed() && sk.getName().matches("Skel(さん|くん|ちゃん|丸|将|氏)"));
        assertTrue(box().getCapturedMobs().isEmpty() && clientBox().getCapturedMobs().isEmpty());
    }

    @Test
    void boxPacketsRefuseBadIndexesDeadEntriesAndAFullInventory() {
        captureMob("zombie", 3, 0);
        // With one entry in the Box, -1 and 1 are both out of range. Each packet prints nothing,
        // spawns nothing and adds no item.
        for (int i : new int[] {-1, 1}) {
            assertEquals("", toServer(new SummonMobPacket(i)) + toServer(new MoveToInventoryPacket(i)));
        }
        assertTrue(player().m_150109_().m_8020_(1).isEmpty());
        assertEquals(1, player().m_284548_().getEntities().size());
        // 35 lassos fill the remaining inventory, so moving the entry out fails.
        run("give melsanex:lasso 35");
        assertTrue(toServer(new MoveToInventoryPacket(0)).contains("[Error] Inventory is full!"));
        box().getCapturedMobs().get(0).setDead(true);
        // A dead entry is refused as a member and stays in the Box.
        assertTrue(toServer(new MoveToMemberPacket(0)).contains("[Member] Dead ally cannot join members. Deploy as Roaming only."));
        assertEquals(1, box().getCapturedMobs().size());
        assertTrue(box().getMemberMobs().isEmpty());
    }
}
