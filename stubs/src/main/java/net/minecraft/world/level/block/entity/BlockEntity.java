// Stand-in for Minecraft 1.20.1: a block entity (no block here has one).
package net.minecraft.world.level.block.entity;

public abstract class BlockEntity {
}
