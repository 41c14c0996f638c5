// Stand-in for Minecraft 1.20.1 with Forge 47: a living entity: health within 0..max, attributes,
// effects that count down, damage immunity after a hit, who hurt it and whom it hurt, and the Forge
// hooks on attack, death and tick.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

public abstract class LivingEntity extends Entity {
    /** deathTime */
    public int f_20919_;
    private float health;
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private LivingEntity lastHurtByMob, lastHurtMob;
    private int lastHurtByMobTimestamp, lastHurtMobTimestamp;
    private float lastHurt;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        type.getAttributes().forEach((a, base) -> attributes.put(a, new AttributeInstance(a, base)));
        health = m_21233_();
    }

    // ── health ──
    public float m_21223_() { return health; }
    public void m_21153_(float value) { health = Math.max(0, Math.min(value, m_21233_())); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    @Override public boolean m_6084_() { return super.m_6084_() && health > 0; }

    /** Fires LivingAttackEvent first: cancelled, no damage. At 0 health the entity dies. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (!m_6084_()) return false;
        // Damage immunity: for 10 ticks after a hit lands, a hit deals only what it exceeds that
        // one by.
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            float more = amount - lastHurt;
            lastHurt = amount;
            amount = more;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
        }
        if (source.m_7639_() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = f_19797_;
            attacker.m_21335_(this);
        }
        // The amount goes straight to health; armour, effects and Forge's hurt and damage events
        // are not applied here.
        m_21153_(health - amount);
        if (health <= 0) die(source);
        return true;
    }

    /** Fires LivingDeathEvent; unless cancelled, the entity is removed as KILLED. */
    public void die(DamageSource source) {
        // The entity is removed as soon as it dies, whereas Minecraft keeps it for about 20 ticks
        // of deathTime before removing it.
        if (!MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this))) m_142687_(RemovalReason.KILLED);
    }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int m_21213_() { return lastHurtByMobTimestamp; }
    public int m_21215_() { return lastHurtMobTimestamp; }

    public void m_21335_(Entity target) {
        lastHurtMob = target instanceof LivingEntity living ? living : null;
        lastHurtMobTimestamp = f_19797_;
    }

    // ── attributes ──
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }

    /** The attribute's value with its modifiers, or its default when the entity lacks it. */
    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance != null ? instance.m_22135_() : attribute.getDefaultValue();
    }

    // ── effects ──
    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }
    public Map<MobEffect, MobEffectInstance> getActiveEffects() { return effects; }

    /** Kept when it lasts longer than the effect already there. */
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance old = effects.get(instance.getEffect());
        // Only duration decides here, and the amplifier is not kept, whereas Minecraft also
        // replaces an effect that has a higher amplifier.
        if (old != null && old.m_19557_() >= instance.m_19557_()) return false;
        effects.put(instance.getEffect(), instance);
        return true;
    }

    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }

    // ── hands ──
    public ItemStack m_21120_(InteractionHand hand) { return ItemStack.EMPTY; }
    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }
    public ItemStack m_21206_() { return m_21120_(InteractionHand.OFF_HAND); }
    public InteractionHand m_7655_() { return InteractionHand.MAIN_HAND; }
    public void m_21190_(InteractionHand hand) {}

    /** Counts effects down, then fires LivingTickEvent. */
    @Override
    public void tick() {
        super.tick();
        effects.values().removeIf(MobEffectInstance::tickDown);
        // The event fires last here and its cancellation is ignored, whereas Forge fires it at the
        // start of the tick and skips the tick when it is cancelled.
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.m_128350_("Health", health);
        tag.m_128376_("DeathTime", (short) f_20919_);
        ListTag list = new ListTag();
        attributes.values().forEach(a -> list.add(a.save()));
        tag.m_128365_("Attributes", list);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        ListTag list = tag.m_128437_("Attributes", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag saved = list.m_128728_(i);
            attributes.values().stream().filter(a -> a.getAttribute().id().equals(saved.m_128461_("Name")))
                    .forEach(a -> a.load(saved));
        }
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
        f_20919_ = tag.m_128451_("DeathTime");
    }
}
