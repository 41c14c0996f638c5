/*
 * Tests the lasso. A hostile, untamed mob at or below 20% of max health is caught into the Box,
 * both copies, and removed from the world. Mobs above the threshold, tamed ones and passive ones
 * print a refusal or nothing. Holding the lasso in the offhand also works. Once an ally is out,
 * the player's hit makes the victim the ally's forced target for 200 ticks and makes it glow for
 * 60.
 */
package com.melsanex;

import static net.minecraftforge.network.NetworkDirection.PLAY_TO_SERVER;
import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.capability.CapturedMobData;
import com.melsanex.capability.TamedMobCapability.ITamedMob;
import com.melsanex.network.SummonMobPacket;
import java.util.UUID;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class CaptureTest extends ConsoleTest {
    static float hp(String target) { return ((LivingEntity) entity(target)).m_21223_(); }

    @Test
    void aWeakMobIsCaughtIntoTheBox() {
        assertTrue(captureMob("zombie", 3, 0).contains("[Lasso] Zombie captured!"));
        // The caught zombie is no longer in the world, so the lookup throws.
        assertThrows(IllegalArgumentException.class, () -> entity("zombie"));
        assertEquals(1, box().getCapturedMobs().size());
        CapturedMobData d = clientBox().getCapturedMobs().get(0);
        assertEquals("Zombie", d.getDisplayName());
        assertEquals("minecraft:zombie", d.getEntityType().toString());
    }

    @Test
    void alliesGangUpOnWhatThePlayerHits() {
        captureMob("zombie", 3, 0);
        send(new SummonMobPacket(0), PLAY_TO_SERVER);
        Mob ally = (Mob) entity("zombie");
        run("summon skeleton 2.5 64 3.5", "hotbar 1", "attack skeleton");
        LivingEntity sk = (LivingEntity) entity("skeleton");
        ITamedMob t = tamed(ally);
        assertEquals(sk.m_20148_(), t.getForcedTargetUUID());
        assertEquals(200, t.getForcedTargetTicksLeft());
        assertSame(sk, ally.m_5448_());
        assertEquals(60, sk.m_21124_(MobEffects.f_19619_).m_19557_());
        run("tick 25");
        assertSame(ally, sk.getLastHurtByMob());
        // The player's slot-1 hit takes 1 and the ally's blow takes 3: 20 − 1 − 3 = 16.
        assertEquals(16f, sk.m_21223_());
    }

    @Test
    void onlyUntamedHostileMobsAtOrBelowTwentyPercentAreCaught() {
        // 16 damage leaves 4 of 20, exactly 20%, so it is caught.
        run("summon zombie 3 64 0", "damage zombie 16");
        assertTrue(run("attack zombie").contains("[Lasso] Zombie captured!"));
        run("summon zombie 3 64 0", "damage zombie 15.9");
        // 15.9 damage leaves 4.1, which is 20.5% of 20. The message rounds it to 20.0%, yet the
        // capture is refused.
        assertEquals("[Lasso] HP 20.0% - Need <=20% to capture!", run("attack zombie").trim());
        assertEquals(4.1f, hp("zombie"), 1e-4);

        run("damage zombie 2");
        ITamedMob t = tamed(entity("zombie"));
        t.setTamed(true);
        t.setOwnerUUID(UUID.randomUUID());
        // After 2 more damage the zombie is low enough, but as a tamed mob it is refused silently,
        // whether a stranger or this player owns it.
        assertEquals("", run("attack zombie"));
        t.setOwnerUUID(player().m_20148_());
        assertEquals("", run("attack zombie"));
        assertEquals(1, box().getCapturedMobs().size());

        // A pig is never caught and prints nothing. The wolf below is caught.
        assertEquals("", captureMob("pig", 5, 0));
        assertTrue(captureMob("wolf", 6, 0).contains("[Lasso] Wolf captured!"));

        Inventory inv = player().m_150109_();
        // Moving the lasso from slot 0 to the offhand still catches.
        inv.offhand = inv.m_8020_(0);
        inv.setItem(0, ItemStack.EMPTY);
        assertTrue(captureMob("skeleton", 7, 0).contains("[Lasso] Skeleton captured!"));
        assertEquals(3, box().getCapturedMobs().size());
    }
}
