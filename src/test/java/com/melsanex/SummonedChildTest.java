/*
 * Tests how newly joined mobs get an owner. A vex near an owned tamed evoker becomes a summoned,
 * persistent ally of that player. One far away or already tamed keeps its own state. For other
 * mobs a summoner is looked up through their fields.
 */
package com.melsanex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class SummonedChildTest extends ConsoleTest {
    /**
     * A pig-typed mob with fields of several names and types, used to test the owner lookup.
     */
    static class Imp extends Mob {
        Entity summoner, summonerTarget;
        UUID casterId;
        Monster master, leader;
        LivingEntity pet;
        Object caster;

        @SuppressWarnings("unchecked")
        Imp() { super((EntityType<Mob>) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("pig")), player().m_9236_()); }
    }

    /**
     * The owner's UUID if the mob is tamed, otherwise null.
     */
    private static UUID owner(Entity e) { return tamed(e).isTamed() ? tamed(e).getOwnerUUID() : null; }

    @Test
    void aVexJoiningNearATamedEvokerBecomesASummonedAllyOfItsOwner() {
        AllyTickTest.ally("evoker");
        LivingEntity vex = AllyTickTest.summon("vex", 4, 4);
        assertEquals(player().m_20148_(), owner(vex));
        assertTrue(tamed(vex).isSummoned());
        assertTrue(((Mob) vex).isPersistenceRequired());
    }

    @Test
    void aVexFarFromATamedEvokerOrAlreadyTamedKeepsItsOwner() {
        AllyTickTest.ally("evoker");
        // A vex at 16, 2.5 is too far from the evoker and stays unowned.
        assertNull(owner(AllyTickTest.summon("vex", 16, 2.5)));
        Entity vex = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("vex")).m_20615_(player().m_9236_());
        UUID other = UUID.randomUUID();
        tamed(vex).setTamed(true);
        tamed(vex).setOwnerUUID(other);
        vex.m_6034_(4, 64, 4);
        player().m_9236_().m_7967_(vex);
        assertEquals(other, owner(vex));
    }

    @Test
    void aSummonerIsFoundInItsNamedEntityOrUuidFieldOrAnyOtherLivingTypeField() throws Exception {
        LivingEntity ally = AllyTickTest.ally("zombie");
        UUID me = player().m_20148_();
        // Each case sets one field and gives the owner expected. The player is expected for
        // "summoner", "casterId" (holding a UUID) and "master". No owner is expected for
        // "summonerTarget", "leader", "pet" and "caster", or when "summoner" holds the zombie
        // summoned at 9,9.
        Object[][] cases = {{"summoner", ally, me}, {"casterId", ally.m_20148_(), me}, {"summonerTarget", ally, null},
                {"master", ally, me}, {"leader", ally, null}, {"pet", ally, null}, {"caster", ally, null}, {"summoner", AllyTickTest.summon("zombie", 9, 9), null}};
        for (Object[] c : cases) {
            Imp imp = new Imp();
            // The field is set before the imp joins the level, so joining sees it.
            Imp.class.getDeclaredField((String) c[0]).set(imp, c[1]);
            player().m_9236_().m_7967_(imp);
            assertEquals(c[2], owner(imp), (String) c[0]);
            if (c[2] != null) assertTrue(tamed(imp).isSummoned());
        }
    }
}
