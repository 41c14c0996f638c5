// Stand-in for Minecraft 1.20.1: the attributes that the mod names.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    /** MAX_HEALTH */
    public static final Attribute f_22276_ = new Attribute("minecraft:generic.max_health", 20);
    /** MOVEMENT_SPEED */
    public static final Attribute f_22279_ = new Attribute("minecraft:generic.movement_speed", 0.7);
    /** ATTACK_DAMAGE */
    public static final Attribute f_22281_ = new Attribute("minecraft:generic.attack_damage", 2);
    /** JUMP_STRENGTH */
    public static final Attribute f_22288_ = new Attribute("minecraft:horse.jump_strength", 0.7);
}
