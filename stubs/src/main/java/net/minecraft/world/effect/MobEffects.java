// Stand-in for Minecraft 1.20.1: the effects that the mod names.
package net.minecraft.world.effect;

public class MobEffects {
    /** POISON */
    public static final MobEffect f_19614_ = new MobEffect("poison");
    /** GLOWING */
    public static final MobEffect f_19619_ = new MobEffect("glowing");
}
