/*
 * Tests the H key recall. Following allies owned by the player in this dimension are sent back. A
 * matching inactive member entry is set active again, or else the ally goes into the box. Roaming,
 * summoned, foreign, untamed and far-dimension mobs are left alone, as is one named after a dead
 * entry.
 */
package com.melsanex;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.capability.CapturedMobData;
import com.melsanex.network.SummonMobPacket;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.network.NetworkDirection;
import org.junit.jupiter.api.Test;

class RecallAllTest extends ConsoleTest {
    /**
     * Spawns an owned ally with a custom name so it pairs with a named entry.
     */
    static Mob own(String summon, String name) {
        Mob m = own(summon);
        m.m_6593_(Component.m_237113_(name));
        return m;
    }

    /**
     * Builds a zombie entry with empty data and only a display name.
     */
    static CapturedMobData entry(String name) {
        return new CapturedMobData(new CompoundTag(), new ResourceLocation("zombie"), name);
    }

    @Test
    void hSendsAFollowingAllyToTheBox() {
        captureMob("zombie", 3, 0);
        send(new SummonMobPacket(0), NetworkDirection.PLAY_TO_SERVER);
        Entity ally = entity("zombie");
        assertTrue(run("key h").contains("[Recall] 0 recalled. 1 -> Box."));
        assertFalse(ally.m_6084_());
        assertEquals(ally.getName(), box().getCapturedMobs().get(0).getDisplayName());
        assertEquals(1, clientBox().getCapturedMobs().size());
    }

    @Test
    void onlyOwnedFollowingUnsummonedAlliesHereAreRecalled() {
        run("dimension the_nether");
        Mob away = own("summon zombie", "Away");
        run("dimension overworld");
        // Roaming, summoned-helper, foreign-owned and untamed zombies here, plus the ally in the
        // Nether, must all be skipped.
        tamed(own("summon zombie 2 64 0", "Roam")).setRoaming(true);
        tamed(own("summon zombie 3 64 0", "Help")).setSummoned(true);
        tamed(own("summon zombie 4 64 0", "Else")).setOwnerUUID(UUID.randomUUID());
        run("summon zombie 5 64 0");
        assertTrue(run("key h").contains("[Recall] No MOBs to recall."));
        // Five entities still in this level show that none of the four zombies was removed.
        assertEquals(5, player().m_284548_().getEntities().size());
        assertTrue(away.m_6084_());
        assertTrue(box().getCapturedMobs().isEmpty());
    }

    @Test
    void inactiveMemberIsReactivatedElseBoxAndADeadNameStays() {
        CapturedMobData bob = entry("Bob"), ann = entry("Ann"), cid = entry("Cid");
        bob.setActive(false);
        cid.setDead(true);
        box().addMember(bob);
        box().addMember(ann);
        box().addMob(cid);
        Mob b = own("summon zombie 2 64 0", "Bob"), a = own("summon zombie 3 64 0", "Ann"),
                c = own("summon zombie 4 64 0", "Cid");
        // Bob sets his inactive member entry active again and is the 1 recalled. Ann's entry is
        // already active, so she goes to the box. Cid stays because his box entry is dead.
        assertTrue(run("key h").contains("[Recall] 1 recalled. 1 -> Box."));
        assertTrue(bob.isActive());
        assertFalse(b.m_6084_() || a.m_6084_());
        assertTrue(c.m_6084_());
        // Ann is added after Cid's dead entry, at box index 1.
        assertEquals("Ann", box().getCapturedMobs().get(1).getDisplayName());
        assertEquals(2, box().getMemberMobs().size());
    }
}
