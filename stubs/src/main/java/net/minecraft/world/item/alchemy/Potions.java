// Stand-in for Minecraft 1.20.1: the potions that the mod names.
package net.minecraft.world.item.alchemy;

public class Potions {
    /** HARMING */
    public static final Potion f_43582_ = new Potion("minecraft:harming");
}
