/*
 * Tests using the lasso on the player's own allies. A following ally returns to its member entry
 * or goes into the box, and an ally riding a vehicle keeps its data. Dead entries, summoned
 * helpers and mobs owned by others are refused, and the lasso is not used up.
 */
package com.melsanex;

import static net.minecraftforge.network.NetworkDirection.PLAY_TO_SERVER;
import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.capability.TamedMobCapability.ITamedMob;
import com.melsanex.network.*;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;

class LassoTest extends ConsoleTest {
    /**
     * Summons a zombie at 3,64,0, names it, damages it by 17 and attacks it with hotbar slot 0.
     * This puts it into the box under that name.
     */
    static void catchNamed(String name) {
        run("summon zombie 3 64 0");
        entity("zombie").m_6593_(Component.m_237113_(name));
        run("damage zombie 17", "hotbar 0", "attack zombie");
    }

    @Test
    void aFollowingAllyReturnsToItsMemberEntry() {
        catchNamed("Rex");
        send(new MoveToMemberPacket(0), PLAY_TO_SERVER);
        // Summoning the member marks its entry inactive. Interacting with the ally afterwards sets
        // it active again and removes the entity.
        send(new SummonOneMemberPacket(0), PLAY_TO_SERVER);
        assertFalse(box().getMemberMobs().get(0).isActive());
        assertEquals("[Lasso] Rex returned to Members.", run("interact zombie").trim());
        assertThrows(IllegalArgumentException.class, () -> entity("zombie"));
        assertTrue(clientBox().getMemberMobs().get(0).isActive());
        assertTrue(box().getCapturedMobs().isEmpty());
    }

    @Test
    void anAllyInAVehicleIsRecalledWithItsData() {
        captureMob("zombie", 3, 0);
        send(new SummonMobPacket(0), PLAY_TO_SERVER);
        // The loop runs twice, first with the zombie following and then after it is set roaming.
        // Each pass rides a new pig.
        for (Object roam : new Object[] {null, new SummonBoxRoamingPacket(0)}) {
            if (roam != null) send(roam, PLAY_TO_SERVER);
            run("summon pig 2 64 2");
            entity("zombie").m_7998_(entity("pig"), true);
            run("damage zombie 5", "interact zombie");
            // Taking 5 damage from 20 leaves 15, so the stored entry keeps the health the mounted
            // ally had.
            assertEquals(15, box().getCapturedMobs().get(0).getEntityData().m_128457_("Health"));
        }
    }

    @Test
    void recallSendsAlliesToTheBoxUnlessDeadHelpersOrNotOwn() {
        captureMob("zombie", 3, 0);
        send(new SummonMobPacket(0), PLAY_TO_SERVER);
        String n = entity("zombie").getName();
        assertEquals("[Lasso] " + n + " -> Box (not in members).", run("interact zombie").trim());
        assertEquals(n, clientBox().getCapturedMobs().get(0).getDisplayName());

        send(new SummonBoxRoamingPacket(0), PLAY_TO_SERVER);
        assertEquals("[Lasso] " + n + " -> Box.", run("interact zombie").trim());
        assertEquals(n, clientBox().getCapturedMobs().get(0).getDisplayName());
        assertThrows(IllegalArgumentException.class, () -> entity("zombie"));

        // A second catch with the same name lands at box index 1, and killing its summoned ally
        // marks that entry dead.
        catchNamed(n);
        send(new SummonMobPacket(1), PLAY_TO_SERVER);
        run("damage zombie 100");
        assertTrue(box().getCapturedMobs().get(1).isDead());
        send(new SummonBoxRoamingPacket(0), PLAY_TO_SERVER);
        // The roaming ally shares its name with the dead entry and is refused. It stays alive, and
        // only the dead entry remains in the box.
        assertEquals("[Lasso] " + n + " cannot be recalled (died once).", run("interact zombie").trim());
        assertTrue(entity("zombie").m_6084_());
        assertEquals(1, box().getCapturedMobs().size());

        captureMob("evoker", 4, 0);
        send(new SummonMobPacket(1), PLAY_TO_SERVER);
        run("summon vex 3 64 3");
        assertTrue(tamed(entity("vex")).isSummoned());
        // A vex spawned near the player's evoker counts as a summoned helper, so the lasso ignores
        // it and prints nothing.
        assertEquals("", run("interact vex"));
        assertTrue(entity("vex").m_6084_());

        run("summon skeleton 1 64 1");
        ITamedMob t = tamed(entity("skeleton"));
        t.setTamed(true);
        t.setOwnerUUID(UUID.randomUUID());
        // A tamed skeleton with a random owner is ignored too, and the lasso stack stays at 1.
        assertEquals("", run("interact skeleton", "use"));
        assertTrue(entity("skeleton").m_6084_());
        assertEquals(1, box().getCapturedMobs().size());
        assertEquals(1, player().m_21205_().getCount());
    }
}
