// Stand-in for Minecraft 1.20.1: the navigation of a flying mob.
package net.minecraft.world.entity.ai.navigation;

public class FlyingPathNavigation extends PathNavigation {
}
