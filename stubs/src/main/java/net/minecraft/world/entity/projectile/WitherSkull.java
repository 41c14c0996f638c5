// Stand-in for Minecraft 1.20.1: a wither skull.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class WitherSkull extends Projectile {
    /**
     * Minecraft's starts at the shooter's feet.
     */
    public WitherSkull(Level level, LivingEntity shooter, double dx, double dy, double dz) {
        super(EntityType.WITHER_SKULL, level, shooter, dx, dy, dz);
    }
}
