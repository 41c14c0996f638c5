// Stand-in for Minecraft 1.20.1: an arrow.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Minecraft's Arrow extends AbstractArrow instead.
 */
public class Arrow extends Projectile {
    public Arrow(Level level, LivingEntity shooter) { super(EntityType.ARROW, level, shooter); }
}
