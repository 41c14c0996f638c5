/*
 * Tests riding the player's own allies. R mounts the nearest owned ally within 8 blocks and
 * dismounts, and W moves the mount. Space jumps ground mounts only when they are on the ground and
 * lifts flying ones, while shift lowers them. Raw move packets are clamped, and damage to the
 * rider goes to its own mount.
 */
package com.melsanex;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.network.RideInputPacket;
import com.melsanex.network.RideMovePacket;
import java.util.UUID;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkDirection;
import org.junit.jupiter.api.Test;

class RidingTest extends ConsoleTest {
    /**
     * Compares the mob's motion with x, y and z within 1e-6.
     */
    static void assertMotion(Mob m, double x, double y, double z) {
        Vec3 v = m.m_20184_();
        assertArrayEquals(new double[] {x, y, z}, new double[] {v.f_82479_, v.f_82480_, v.f_82481_}, 1e-6);
    }

    @Test
    void rMountsTheNearestAllyWMovesItAndRDismounts() {
        own("summon skeleton 5 64 0");
        Mob z = own("summon zombie 3 64 0");
        assertTrue(run("key r").contains("[Ride] Mounted Zombie!"));
        assertSame(z, player().m_20202_());
        run("key w");
        assertMotion(z, 0, 0, 0.2875);
        assertTrue(run("key r").contains("[Ride] Dismounted."));
        assertNull(player().m_20202_());
    }

    @Test
    void noOwnAllyCloserThan8IsRefused() {
        // The owned zombie is about 8.5 blocks away, so it is out of range. The nearer zombie is
        // foreign-owned and the skeleton is untamed.
        own("summon zombie 8.5 64 0.5");
        tamed(own("summon zombie 2 64 0")).setOwnerUUID(UUID.randomUUID());
        run("summon skeleton 3 64 0");
        assertTrue(run("key r").contains("[Ride] No ally within 8 blocks."));
        assertNull(player().m_20202_());
    }

    @Test
    void groundMountsJumpOnlyOnTheGroundAndFlyingOnesRiseAndSink() {
        Mob horse = own("summon horse 2 64 0");
        run("key r", "tick 3", "key space");
        assertMotion(horse, 0, 1.05, 0);
        // Raised to y 70 with no motion, the horse is in the air, so space must not make it jump.
        horse.m_6034_(2, 70, 0);
        horse.m_20334_(0, 0, 0);
        run("tick 3", "key space");
        assertMotion(horse, 0, 0, 0);
        Mob parrot = own("summon parrot 3 64 0");
        player().m_7998_(parrot, true);
        run("key w");
        assertMotion(parrot, 0, 0, 0.2);
        run("tick 3", "key space");
        // Space gives the parrot 0.5 up and turns gravity off, and shift clears the rise and turns
        // gravity back on.
        assertMotion(parrot, 0, 0.5, 0.2);
        assertTrue(parrot.isNoGravity());
        run("key shift");
        assertMotion(parrot, 0, 0, 0.2);
        assertFalse(parrot.isNoGravity());
    }

    @Test
    void movePacketsBeyondTheKeysGiveNoMoreSpeed() {
        Mob parrot = own("summon parrot 3 64 0");
        player().m_7998_(parrot, true);
        // A raw move value of 3 gives only the 0.5 rise and no forward speed.
        send(new RideMovePacket((byte) 3), NetworkDirection.PLAY_TO_SERVER);
        assertMotion(parrot, 0, 0.5, 0);
        player().m_8127_();
        Mob z = own("summon zombie 2 64 0");
        player().m_7998_(z, true);
        player().m_146922_(30);
        // An infinite forward input leaves the zombie still.
        send(new RideInputPacket(Float.POSITIVE_INFINITY, 0, false), NetworkDirection.PLAY_TO_SERVER);
        assertMotion(z, 0, 0, 0);
    }

    @Test
    void damageToARiderGoesToItsOwnAllyOnly() {
        Mob z = own("summon zombie 2 64 0");
        // While riding, 5 damage goes to the owned zombie, taking it from 20 to 15, and the player
        // is untouched. On a foreign mount the player takes the damage.
        run("key r", "damage player 5");
        assertEquals(20, player().m_21223_());
        assertEquals(15, z.m_21223_());
        Mob other = own("summon zombie 3 64 0");
        tamed(other).setOwnerUUID(UUID.randomUUID());
        player().m_7998_(other, true);
        run("damage player 5");
        assertEquals(15, player().m_21223_());
        assertEquals(20, other.m_21223_());
    }
}
