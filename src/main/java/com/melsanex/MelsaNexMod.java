/*
 * Bootstraps the mod. The constructor hooks the item, block, block-item and creative-tab deferred
 * registers onto the mod event bus, adds two lifecycle listeners there, and puts nine handler
 * objects on the Forge event bus. Later, common setup registers networking and both capabilities,
 * and client setup registers key bindings, each deferred through enqueueWork.
 */
package com.melsanex;

import com.melsanex.block.ModBlocks;
import com.melsanex.capability.CapturedMobsCapability;
import com.melsanex.capability.TamedMobCapability;
import com.melsanex.client.KeyBindings;
import com.melsanex.event.AdvancementCostHandler;
import com.melsanex.event.AllyDeathHandler;
import com.melsanex.event.CaptureEventHandler;
import com.melsanex.event.MountEventHandler;
import com.melsanex.event.PlayerDataPersistEvent;
import com.melsanex.event.SummonedChildHandler;
import com.melsanex.event.TamedMobEventHandler;
import com.melsanex.item.ModCreativeTabs;
import com.melsanex.item.ModItems;
import com.melsanex.network.ModNetwork;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(MelsaNexMod.MOD_ID)
public class MelsaNexMod {
    public static final String MOD_ID = "melsanex";

    public MelsaNexMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModItems.ITEMS.register(modBus);
        ModBlocks.BLOCKS.register(modBus);
        ModBlocks.BLOCK_ITEMS.register(modBus);
        ModCreativeTabs.TABS.register(modBus);

        modBus.addListener(this::commonSetup);
        modBus.addListener(this::clientSetup);

        // Instances go on the Forge bus, not the mod bus, so their @SubscribeEvent methods receive
        // game events. The two capability classes are included because their attach methods listen
        // for AttachCapabilitiesEvent.
        MinecraftForge.EVENT_BUS.register(new CaptureEventHandler());
        MinecraftForge.EVENT_BUS.register(new TamedMobEventHandler());
        MinecraftForge.EVENT_BUS.register(new CapturedMobsCapability());
        MinecraftForge.EVENT_BUS.register(new TamedMobCapability());
        MinecraftForge.EVENT_BUS.register(new PlayerDataPersistEvent());
        MinecraftForge.EVENT_BUS.register(new SummonedChildHandler());
        MinecraftForge.EVENT_BUS.register(new MountEventHandler());
        MinecraftForge.EVENT_BUS.register(new AdvancementCostHandler());
        MinecraftForge.EVENT_BUS.register(new AllyDeathHandler());
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // The lambda runs later as queued work rather than inside this listener call.
        event.enqueueWork(() -> {
            ModNetwork.register();
            CapturedMobsCapability.register();
            TamedMobCapability.register();
        });
    }

    private void clientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> KeyBindings.register());
    }
}
