// Stand-in for Minecraft 1.20.1: an AI goal (stored only; no AI runs).
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
}
