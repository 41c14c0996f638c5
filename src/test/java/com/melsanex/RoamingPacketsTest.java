/*
 * Tests the packets that move entries between the box, the member list, the roaming list and the
 * inventory, and deploy them as roaming or following allies. It checks the chat line each one
 * prints. It also checks that entries which cannot spawn stay stored and that out-of-range indexes
 * do nothing.
 */
package com.melsanex;

import static com.melsanex.AllyTickTest.last;
import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.capability.CapturedMobData;
import com.melsanex.network.*;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkDirection;
import org.junit.jupiter.api.Test;

class RoamingPacketsTest extends ConsoleTest {
    private static final NetworkDirection S = NetworkDirection.PLAY_TO_SERVER;

    /**
     * Counts tamed entities in the player's level that are set to roam.
     */
    private static long roaming() {
        return player().m_284548_().getEntities().stream().filter(e -> tamed(e) != null && tamed(e).isRoaming()).count();
    }

    @Test
    void entriesRoamFromTheBoxAndMembersAndComeBack() {
        for (String type : List.of("zombie", "spider", "creeper", "witch", "blaze")) captureMob(type, 2, 0);
        AllyTickTest.captureNamed("skeleton", "Rex");
        // Moving index 1 three times takes the spider, creeper and witch into members, leaving the
        // zombie, blaze and Rex in the box.
        for (int i = 0; i < 3; i++) send(new MoveToMemberPacket(1), S);
        // MoveToRoamingPacket takes an index and then a source, with 0 for the box and 1 for
        // members. So (0, 1) moves the creeper, now first among members, and (1, 0) moves Rex from
        // box index 1.
        String out = send(new SummonRoamingMemberPacket(0), S) + send(new MoveToRoamingPacket(0, 1), S)
                + send(new SummonAllRoamingPacket(), S) + send(new SummonBoxRoamingPacket(0), S)
                + send(new MoveToRoamingPacket(1, 0), S);
        // Rex's roaming entity is kept so its removal can be checked after he returns to the box.
        Entity rex = last();
        out += send(new MoveRoamingToBoxPacket(1), S) + send(new SummonMobPacket(1), S) + send(new MoveToInventoryPacket(0), S);
        assertEquals("""
                [Deploy] Spider deployed (Roaming).
                [Roaming] Creeper moved to Roaming Box and deployed.
                [Deploy All] 1 member(s) deployed (Roaming).
                [Box] Zombie deployed (Roaming).
                [Roaming] Rex moved to Roaming Box and deployed.
                [Roaming] Rex returned to Box.
                [Summon] Rex summoned! (HP Full)
                [Move] Blaze moved to inventory.
                """, out);
        assertTrue(rex.m_213877_());
        // The spider, creeper, witch and zombie roam, Rex follows, and the blaze went to inventory
        // slot 1.
        assertEquals(4, roaming());
        assertFalse(tamed(last()).isRoaming());
        assertEquals("Rex", last().getName());
        assertTrue(box().getCapturedMobs().isEmpty() && box().getMemberMobs().isEmpty());
        assertEquals("Creeper", box().getRoamingMobs().get(0).getDisplayName());
        assertEquals("Creeper", clientBox().getRoamingMobs().get(0).getDisplayName());
        assertEquals("[Captured] Blaze", player().m_150109_().m_8020_(1).getHoverName());
        send(new OpenMemberScreenPacket(), NetworkDirection.PLAY_TO_CLIENT);
        assertTrue(run("screen").startsWith("Screen: Party Members"));
    }

    @Test
    void anEntryThatCannotBeSpawnedStaysStored() {
        captureMob("zombie", 2, 0);
        captureMob("zombie", 3, 0);
        // Replacing the tamed capability tag with a string makes box entry 0 unable to spawn, so
        // the packets that use it print nothing.
        box().getCapturedMobs().get(0).getEntityData().m_128469_("ForgeCaps").m_128359_("melsanex:tamed_mob", "");
        send(new MoveToMemberPacket(1), S);
        // An entry of an unknown type cannot spawn either. Alone it prints nothing, and Deploy All
        // skips it and keeps it.
        box().addMember(new CapturedMobData(new CompoundTag(), new ResourceLocation("gone"), "Gone"));
        String out = send(new SummonMobPacket(0), S) + send(new SummonBoxRoamingPacket(0), S)
                + send(new SummonRoamingMemberPacket(1), S) + send(new SummonAllRoamingPacket(), S);
        assertEquals("[Deploy All] 1 member(s) deployed (Roaming).\n", out);
        assertEquals(1, box().getCapturedMobs().size());
        assertEquals("Gone", box().getMemberMobs().get(0).getDisplayName());
        // Two entities remain: the player and the one deployed zombie.
        assertEquals(2, player().m_284548_().getEntities().size());
    }

    @Test
    void outOfRangeIndexesDoNothing() {
        for (int i = 0; i < 3; i++) captureMob("zombie", 2, 0);
        send(new MoveToMemberPacket(0), S);
        send(new MoveToRoamingPacket(0, 0), S);
        int n = player().m_284548_().getEntities().size();
        // After setup each list holds one entry, so -1 and 1 are out of range for every packet
        // here.
        for (int i : new int[] {-1, 1}) {
            for (Object p : List.of(new SummonRoamingMemberPacket(i), new MoveToRoamingPacket(i, 0), new MoveToRoamingPacket(i, 1),
                    new MoveRoamingToBoxPacket(i), new SummonBoxRoamingPacket(i), new SummonMobPacket(i), new MoveToInventoryPacket(i))) {
                assertEquals("", send(p, S));
            }
        }
        assertEquals(n, player().m_284548_().getEntities().size());
        assertEquals(1, box().getCapturedMobs().size());
        assertEquals(1, box().getMemberMobs().size());
        assertEquals(1, box().getRoamingMobs().size());
    }
}
