// Stand-in for Minecraft 1.20.1: the goal to target whoever hurt the mob.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.ai.goal.Goal;

public class HurtByTargetGoal extends Goal {
}
