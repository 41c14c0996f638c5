// Stand-in for Minecraft 1.20.1: a goal (m_26015_) with its priority.
package net.minecraft.world.entity.ai.goal;

public record WrappedGoal(int priority, Goal m_26015_) {
}
