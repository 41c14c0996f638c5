// Stand-in for Minecraft 1.20.1: a projectile; it starts at its owner and keeps the motion it is given.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level, Entity owner) {
        super(type, level);
        m_5602_(owner);
        m_6034_(owner.m_20185_(), owner.m_20188_() - 0.1, owner.m_20189_());
    }

    /** A projectile pushed along (dx, dy, dz). */
    protected Projectile(EntityType<? extends Projectile> type, Level level, Entity owner, double dx, double dy, double dz) {
        this(type, level, owner);
        Vec3 power = new Vec3(dx, dy, dz).m_82541_().m_82490_(0.1);
        m_20334_(power.f_82479_, power.f_82480_, power.f_82481_);
    }

    public Entity getOwner() { return owner; }
    public void m_5602_(Entity owner) { this.owner = owner; }

    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 v = new Vec3(x, y, z).m_82541_().m_82490_(velocity);
        m_20334_(v.f_82479_, v.f_82480_, v.f_82481_);
    }
}
