// Stand-in for Minecraft 1.20.1: a thrown potion.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ThrownPotion extends Projectile {
    private ItemStack item = ItemStack.EMPTY;

    public ThrownPotion(Level level, LivingEntity thrower) { super(EntityType.POTION, level, thrower); }

    public void m_37446_(ItemStack item) { this.item = item; }
    /**
     * Empty until set, where Minecraft gives a splash potion stack.
     */
    public ItemStack getItem() { return item; }
}
