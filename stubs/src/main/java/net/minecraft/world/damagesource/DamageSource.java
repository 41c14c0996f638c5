// Stand-in for Minecraft 1.20.1: a cause of damage and the entity behind it (m_7639_), if any.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String type, Entity m_7639_) {
}
