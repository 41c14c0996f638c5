/*
 * Holds this mod's item deferred register and two entries, each made by its no-argument
 * constructor when the register fires. The creative tab reads both through get(), which works only
 * after registration.
 */
package com.melsanex.item;

import com.melsanex.MelsaNexMod;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, MelsaNexMod.MOD_ID);

    // Summoned mob item (stack size 1)
    public static final RegistryObject<CapturedMobItem> CAPTURED_MOB_ITEM =
            ITEMS.register("captured_mob",
                    CapturedMobItem::new);

    // Lasso: recalls allied mobs (right-click), never takes damage
    public static final RegistryObject<LassoItem> LASSO =
            ITEMS.register("lasso",
                    LassoItem::new);
}
