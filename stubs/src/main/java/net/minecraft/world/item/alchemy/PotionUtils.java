// Stand-in for Minecraft 1.20.1: sets a stack's potion in its tag.
package net.minecraft.world.item.alchemy;

import net.minecraft.world.item.ItemStack;

public class PotionUtils {
    public static ItemStack m_43549_(ItemStack stack, Potion potion) {
        stack.getOrCreateTag().m_128359_("Potion", potion.name());
        return stack;
    }
}
