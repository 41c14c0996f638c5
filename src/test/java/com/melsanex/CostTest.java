/*
 * Tests member cost. Each entry costs 1% of its max health, raised to at least 1.0, rounded to two
 * places and then halved for bosses. Members join only while the summed cost fits the limit, an
 * exact fit included, and dead entries are refused and stay in the Box.
 */
package com.melsanex;

import static net.minecraftforge.network.NetworkDirection.PLAY_TO_SERVER;
import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.capability.CapturedMobData;
import com.melsanex.network.MoveToMemberPacket;
import net.minecraft.nbt.*;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class CostTest extends ConsoleTest {
    /**
     * Builds an entry whose only data is a max health attribute with the given base.
     */
    static CapturedMobData mob(String type, double maxHp) {
        CompoundTag a = new CompoundTag();
        a.m_128359_("Name", "minecraft:generic.max_health");
        a.m_128347_("Base", maxHp);
        ListTag l = new ListTag();
        l.add(a);
        CompoundTag t = new CompoundTag();
        t.m_128365_("Attributes", l);
        return new CapturedMobData(t, new ResourceLocation(type), type);
    }

    @Test
    void costIsOnePercentOfMaxHealthAtLeastOneAndHalvedForBosses() {
        captureMob("wither", 3, 0);
        // A wither's 300 gives 3.0, halved to 1.5.
        assertEquals(1.5, box().getCapturedMobs().get(0).getCost());
        // 99 gives 0.99, raised to the floor of 1.0.
        assertEquals(1.0, mob("zombie", 99).getCost());
        // 156.789 gives 1.56789, rounded to 1.57.
        assertEquals(1.57, mob("zombie", 156.789).getCost());
        // 500 gives 5.0, halved to 2.5.
        assertEquals(2.5, mob("warden", 500).getCost());
        // 80 gives 0.8, raised to 1.0 before halving, so 0.5.
        assertEquals(0.5, mob("elder_guardian", 80).getCost());
    }

    @Test
    void membersJoinUpToAnExactFitOfTheLimit() {
        for (int i = 0; i < 3; i++) captureMob("zombie", 3, 0);
        send(new MoveToMemberPacket(0), PLAY_TO_SERVER);
        send(new MoveToMemberPacket(0), PLAY_TO_SERVER);
        box().addMob(mob("zombie", 101));
        // Two members use 2.00 of 3.00. The 1.01 entry at index 1 is refused with 1.00 left, while
        // the 1.00 zombie at index 0 fits exactly.
        assertEquals("[Cost] Not enough cost! Need 1.01 / Available: 1.00", send(new MoveToMemberPacket(1), PLAY_TO_SERVER).trim());
        assertEquals("[Member] Zombie added. (Cost: 1.00)", send(new MoveToMemberPacket(0), PLAY_TO_SERVER).trim());
        assertEquals(3, clientBox().getMemberMobs().size());
        assertEquals(1, clientBox().getCapturedMobs().size());

        CapturedMobData dead = mob("zombie", 20);
        dead.setDead(true);
        box().addMob(dead);
        // The dead entry at index 1 is refused and stays in the Box.
        assertEquals("[Member] Dead ally cannot join members. Deploy as Roaming only.", send(new MoveToMemberPacket(1), PLAY_TO_SERVER).trim());
        assertEquals(2, box().getCapturedMobs().size());
    }
}
