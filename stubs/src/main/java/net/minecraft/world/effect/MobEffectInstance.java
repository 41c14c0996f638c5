// Stand-in for Minecraft 1.20.1: an effect on an entity, with the ticks it has left.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this(effect, duration, amplifier);
    }

    public MobEffect getEffect() { return effect; }
    public int m_19557_() { return duration; }

    /** Counts one tick down; true once it has run out. */
    public boolean tickDown() { return --duration <= 0; }

    @Override public String toString() { return effect + ":" + duration; }
}
