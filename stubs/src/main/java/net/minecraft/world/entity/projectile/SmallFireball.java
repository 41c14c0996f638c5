// Stand-in for Minecraft 1.20.1: a small fireball.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SmallFireball extends Projectile {
    /**
     * Minecraft keeps this push as acceleration, not motion.
     */
    public SmallFireball(Level level, LivingEntity shooter, double dx, double dy, double dz) {
        super(EntityType.SMALL_FIREBALL, level, shooter, dx, dy, dz);
    }
}
