// Stand-in for Minecraft 1.20.1: a creeper, which can be ignited.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    private boolean ignited;

    public Creeper(EntityType<? extends Creeper> type, Level level) { super(type, level); }

    public void m_32312_() { ignited = true; }
    public boolean isIgnited() { return ignited; }
}
