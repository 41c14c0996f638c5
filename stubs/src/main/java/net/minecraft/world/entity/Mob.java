// Stand-in for Minecraft 1.20.1 with Forge 47: a mob: a target (LivingChangeTargetEvent may refuse
// it), stored target goals, and a navigation that records what it moves to. No AI runs.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public class Mob extends LivingEntity {
    /** targetSelector */
    public final GoalSelector f_21346_ = new GoalSelector();
    private final PathNavigation navigation = createNavigation();
    private LivingEntity target;
    private boolean persistenceRequired;

    public Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    protected PathNavigation createNavigation() { return new PathNavigation(); }

    public PathNavigation m_21573_() { return navigation; }
    public LivingEntity m_5448_() { return target; }

    public void m_6710_(LivingEntity newTarget) {
        if (!MinecraftForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, newTarget))) target = newTarget;
    }

    public void m_21530_() { persistenceRequired = true; }
    public boolean isPersistenceRequired() { return persistenceRequired; }

    /** Hurts the target by ATTACK_DAMAGE. */
    public boolean m_7327_(Entity target) {
        boolean hurt = target.m_6469_(m_269291_().m_269333_(this), (float) m_21133_(Attributes.f_22281_));
        m_21335_(target);
        return hurt;
    }
}
