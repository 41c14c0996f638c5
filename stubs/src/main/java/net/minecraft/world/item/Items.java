// Stand-in for Minecraft 1.20.1: the vanilla items that the mod names.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    /** SPLASH_POTION */
    public static final Item f_42736_ = ForgeRegistries.ITEMS.register(
            new ResourceLocation("splash_potion"), new Item(new Item.Properties().m_41487_(1)));
}
