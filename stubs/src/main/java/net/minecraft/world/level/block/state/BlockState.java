// Stand-in for Minecraft 1.20.1: a block in the world; air has no block.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public record BlockState(Block getBlock) {
    public static final BlockState AIR = new BlockState(null);

    public boolean m_60795_() { return getBlock == null; }
}
