/*
 * Registers one creative tab through a deferred register keyed to the mod id. The builder lambdas
 * read ModItems and ModBlocks registry objects only when they run, so those registers must already
 * hold their entries. A registry object's get() fails before that point.
 */
package com.melsanex.item;

import com.melsanex.MelsaNexMod;
import com.melsanex.block.ModBlocks;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * One creative tab under the "melsanex" namespace. The captured-mob item listed here has no
 * data, so using it does nothing.
 */
public class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, MelsaNexMod.MOD_ID);

    public static final RegistryObject<CreativeModeTab> CAPTURE_TAB =
            TABS.register("capture_tab", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237113_("Capture Mob"))
                    .m_257737_(() -> new ItemStack(ModItems.LASSO.get()))
                    .m_257501_((params, output) -> {
                        output.m_246326_(ModItems.LASSO.get());
                        // This is the plain item, with no saved record attached.
                        output.m_246326_(ModItems.CAPTURED_MOB_ITEM.get());
                        output.m_246326_(ModBlocks.COMPUTER_ITEM.get());
                    })
                    .m_257652_());
}
