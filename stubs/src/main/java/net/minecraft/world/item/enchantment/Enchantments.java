// Stand-in for Minecraft 1.20.1: the enchantments that the mod names.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;

public class Enchantments {
    /** SILK_TOUCH */
    public static final Enchantment f_44985_ = new Enchantment(new ResourceLocation("silk_touch"));
}
