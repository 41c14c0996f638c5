// Stand-in for Minecraft 1.20.1: the entity types that the mod meets, with their ids, names,
// sizes and base attributes (max health, movement speed, attack damage, jump strength).
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistry;

public class EntityType<T extends Entity> {
    public static final ForgeRegistry<EntityType<?>> REGISTRY = new ForgeRegistry<>("entity_type");
    private static final double NONE = Double.NaN;
    private static final Attribute[] ATTRIBUTES = {Attributes.f_22276_, Attributes.f_22279_, Attributes.f_22281_, Attributes.f_22288_};

    public static final EntityType<Player> PLAYER = register("player", "Player", null, 0.6f, 1.8f, 20, 0.1, 1);
    /**
     * Item, arrow, small fireball, wither skull and potion get no factory here, so creating them
     * gives null, though Minecraft can create them.
     */
    public static final EntityType<ItemEntity> ITEM = register("item", "Item", null, 0.25f, 0.25f);
    public static final EntityType<Arrow> ARROW = register("arrow", "Arrow", null, 0.5f, 0.5f);
    public static final EntityType<SmallFireball> SMALL_FIREBALL = register("small_fireball", "Small Fireball", null, 0.3125f, 0.3125f);
    public static final EntityType<WitherSkull> WITHER_SKULL = register("wither_skull", "Wither Skull", null, 0.3125f, 0.3125f);
    public static final EntityType<ThrownPotion> POTION = register("potion", "Potion", null, 0.25f, 0.25f);

    static {
        register("zombie", "Zombie", Monster::new, 0.6f, 1.95f, 20, 0.23, 3);
        EntityType.<AbstractSkeleton>register("skeleton", "Skeleton", (t, l) -> new AbstractSkeleton(t, l) {}, 0.6f, 1.99f, 20, 0.25, 2);
        register("creeper", "Creeper", Creeper::new, 0.6f, 1.7f, 20, 0.25, 2);
        register("spider", "Spider", Spider::new, 1.4f, 0.9f, 16, 0.3, 2);
        register("enderman", "Enderman", EnderMan::new, 0.6f, 2.9f, 40, 0.3, 7);
        register("blaze", "Blaze", Blaze::new, 0.6f, 1.8f, 20, 0.23, 6);
        register("witch", "Witch", Witch::new, 0.6f, 1.95f, 26, 0.25, 2);
        register("evoker", "Evoker", Evoker::new, 0.6f, 1.95f, 24, 0.5, 2);
        register("vex", "Vex", Vex::new, 0.4f, 0.8f, 14, 0.7, 4);
        register("wither", "Wither", WitherBoss::new, 0.9f, 3.5f, 300, 0.6, 2);
        register("ender_dragon", "Ender Dragon", EnderDragon::new, 16f, 8f, 200, 0.7, NONE);
        register("elder_guardian", "Elder Guardian", ElderGuardian::new, 1.9975f, 1.9975f, 80, 0.3, 8);
        register("warden", "Warden", Warden::new, 0.9f, 2.9f, 500, 0.3, 30);
        // The horse gets fixed health, speed and jump strength here, whereas Minecraft rolls them
        // randomly for each horse.
        EntityType.<AbstractHorse>register("horse", "Horse", (t, l) -> new AbstractHorse(t, l) {}, 1.3964844f, 1.6f, 22, 0.225, NONE, 0.7);
        // Pig, wolf and parrot are plain Mob instances here, not Minecraft's own classes.
        register("pig", "Pig", Mob::new, 0.9f, 0.9f, 10, 0.25, NONE);
        EntityType.<Mob>register("wolf", "Wolf", (t, l) -> {
            Mob wolf = new Mob(t, l);
            // The wolf gets only this goal, at priority 1, whereas Minecraft's wolf places it at
            // 3, after two owner goals, and adds more.
            wolf.f_21346_.m_25352_(1, new HurtByTargetGoal());
            return wolf;
        }, 0.6f, 0.85f, 8, 0.3, 2);
        EntityType.<Mob>register("parrot", "Parrot", (t, l) -> new Mob(t, l) {
            @Override protected PathNavigation createNavigation() { return new FlyingPathNavigation(); }
        }, 0.5f, 0.9f, 6, 0.2, NONE);
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final Component description;
    private final float width, height;
    private final Map<Attribute, Double> attributes = new LinkedHashMap<>();

    private EntityType(EntityFactory<T> factory, String name, float width, float height, double... attributes) {
        this.factory = factory;
        this.description = Component.m_237113_(name);
        this.width = width;
        this.height = height;
        for (int i = 0; i < attributes.length; i++) {
            if (!Double.isNaN(attributes[i])) this.attributes.put(ATTRIBUTES[i], attributes[i]);
        }
    }

    private static <T extends Entity> EntityType<T> register(String id, String name, EntityFactory<T> factory,
                                                             float width, float height, double... attributes) {
        return REGISTRY.register(new ResourceLocation(id), new EntityType<>(factory, name, width, height, attributes));
    }

    /** Null for a type that can't be made on its own. */
    public T m_20615_(Level level) { return factory == null ? null : factory.create(this, level); }

    public Component m_20676_() { return description; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public Map<Attribute, Double> getAttributes() { return attributes; }
}
