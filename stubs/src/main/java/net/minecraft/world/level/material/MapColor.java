// Stand-in for Minecraft 1.20.1: map colours.
package net.minecraft.world.level.material;

public class MapColor {
    /** METAL */
    public static final MapColor f_283906_ = new MapColor();
}
