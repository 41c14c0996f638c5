// Stand-in for Minecraft 1.20.1: a mob's navigation; it records what it moves to, and forgets it on stop.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;

public class PathNavigation {
    private Entity target;

    public boolean m_5624_(Entity target, double speed) {
        this.target = target;
        return true;
    }

    public void m_26573_() { target = null; }

    public Entity getTarget() { return target; }
}
