/*
 * Checks registration at startup. The creative tab holds three items, the computer block exists,
 * and the channel has 26 messages. The box capability is on the player only and the tamed
 * capability on mobs only, and 7 key mappings are registered.
 */
package com.melsanex;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.capability.CapturedMobsCapability;
import com.melsanex.network.ModNetwork;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class LoadingTest extends ConsoleTest {
    @Test
    void registersItemsTabChannelCapabilitiesAndKeys() {
        assertTrue(run("creative").contains("melsanex:capture_tab \"Capture Mob\": melsanex:lasso, melsanex:captured_mob, melsanex:computer"));
        assertNotNull(ForgeRegistries.BLOCKS.getValue(new ResourceLocation("melsanex:computer")));
        assertEquals(26, ModNetwork.CHANNEL.getMessageCount());
        run("summon zombie 3 64 0");
        assertNotNull(box());
        assertNull(tamed(player()));
        assertNotNull(tamed(entity("zombie")));
        assertNull(entity("zombie").getCapability(CapturedMobsCapability.CAPTURED_MOBS).orElse(null));
        // A new event posted on the mod bus collects every mapping the mod adds, so its size
        // counts all key bindings.
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        FMLJavaModLoadingContext.get().getModEventBus().post(keys);
        assertEquals(7, keys.getMappings().size());
    }
}
