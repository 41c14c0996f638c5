// Stand-in for Minecraft 1.20.1: makes damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource("mob", mob); }
    public DamageSource playerAttack(Player player) { return new DamageSource("player", player); }
    /**
     * Takes an entity here, whereas Minecraft's generic() takes no argument.
     */
    public DamageSource generic(Entity by) { return new DamageSource("generic", by); }
}
