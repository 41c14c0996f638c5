/*
 * Takes one player through login, relog, death, a dimension change and a clone event. It checks
 * that the lasso is given once, that a summoned ally returns to the box at full health, and that a
 * roaming ally stays in the world. It also checks that the client copy of the box is resent after
 * each step.
 */
package com.melsanex;

import static net.minecraftforge.network.NetworkDirection.PLAY_TO_SERVER;
import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.capability.CapturedMobData;
import com.melsanex.capability.CapturedMobsCapability;
import com.melsanex.network.*;
import com.melsanex.item.ModItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;

class JoiningTest extends ConsoleTest {
    @Test
    void loginReturnsAlliesAndTheBoxFollowsThePlayer() {
        // The lasso notice is expected on the first login only, so the relog below must not print
        // it again.
        assertTrue(login.contains("[MelsaNex] Lasso added."));
        captureMob("zombie", 3, 0);
        send(new SummonMobPacket(0), PLAY_TO_SERVER);
        run("damage zombie 10");
        captureMob("skeleton", 5, 0);
        send(new SummonBoxRoamingPacket(0), PLAY_TO_SERVER);
        // On relog the zombie, which took 10 damage, comes back as a member at 20 health and is
        // counted as the 1 returned ally. The roaming skeleton is not counted and stays in the
        // world.
        String out = run("relog");
        assertTrue(out.contains("[MelsaNex] 1 ally(s) returned to box on login."));
        assertFalse(out.contains("Lasso added"));
        CapturedMobData m = clientBox().getMemberMobs().get(0);
        assertTrue(m.getDisplayName().matches("Zomb(\u3055\u3093|\u304f\u3093|\u3061\u3083\u3093|\u4e38|\u5c06|\u6c0f)"));
        assertEquals(20f, m.getEntityData().m_128457_("Health"));
        assertThrows(IllegalArgumentException.class, () -> entity("zombie"));
        assertTrue(tamed(entity("skeleton")).isRoaming());

        // Death hands out a new lasso in slot 0 and keeps the single member on both server and
        // client.
        assertTrue(run("die").contains("[MelsaNex] Lasso added."));
        assertSame(ModItems.LASSO.get(), player().m_150109_().m_8020_(0).m_41720_());
        assertEquals(1, box().getMemberMobs().size());
        assertEquals(1, clientBox().getMemberMobs().size());

        run("dimension the_nether");
        // Right after the dimension change the client list is empty, and one tick later it holds
        // the member again.
        assertTrue(clientBox().getMemberMobs().isEmpty());
        run("tick");
        assertEquals(1, clientBox().getMemberMobs().size());

        // The clone event must copy the member list onto the new player object.
        ServerPlayer back = new ServerPlayer(player().m_284548_(), player().m_20148_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(back, player(), false));
        assertEquals(1, back.getCapability(CapturedMobsCapability.CAPTURED_MOBS).orElse(null).getMemberMobs().size());
    }
}
