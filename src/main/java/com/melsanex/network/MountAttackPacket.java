/*
 * Carries out a server-side attack by a tamed mount when its rider requests one; the packet itself
 * carries no data. handle checks that the player's vehicle is a Mob they own and applies a
 * per-player cooldown held in a static map. It then picks a target with findTarget and passes it
 * to performMobAttack, which chooses a projectile, special move or random melee variant by the
 * mount's class. The cooldown map and RANDOM are shared by every player and every call.
 */
package com.melsanex.network;

import com.melsanex.capability.TamedMobCapability;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class MountAttackPacket {
    /**
     * One shared generator chooses between attack variants, fireball counts and enderman offsets.
     */
    private static final Random RANDOM = new Random();
    /**
     * Maps a player UUID to the game time of that player's last accepted request. It is static, so
     * the cooldown persists across packets and mounts.
     */
    private static final Map<UUID, Long> cooldowns = new ConcurrentHashMap<>();
    /**
     * Measured in the same units as m_46467_ from the player's level. For example, a last request
     * at 100 blocks a request at 109 (difference 9), while one at 110 passes.
     */
    private static final long COOLDOWN_TICKS = 10;

    /**
     * The body is empty because the packet is a pure signal; decode just builds a fresh instance.
     */
    public static void encode(MountAttackPacket p, FriendlyByteBuf buf) {}
    public static MountAttackPacket decode(FriendlyByteBuf buf) { return new MountAttackPacket(); }

    public static void handle(MountAttackPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // Work queued here runs on the server's main thread, so entity and level access happens on
        // the game thread rather than the network thread.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            Entity vehicle = player.m_20202_();
            if (!(vehicle instanceof Mob mount)) return;
            // A one-element array lets the capability lambda set a flag, since locals captured by
            // a lambda must be effectively final.
            boolean[] ok = {false};
            // A mount without the capability, an untamed mount, or one owned by another UUID
            // leaves ok false. The request is then dropped before the cooldown is touched.
            mount.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(t -> { if (t.isTamed() && player.m_20148_().equals(t.getOwnerUUID())) ok[0] = true; });
            if (!ok[0]) return;
            long now = player.m_9236_().m_46467_();
            Long last = cooldowns.get(player.m_20148_());
            if (last != null && now - last < COOLDOWN_TICKS) return;
            // The cooldown is stamped before target search, so a request that finds no target
            // still blocks the next one for 10 ticks.
            cooldowns.put(player.m_20148_(), now);
            ServerLevel level = player.m_284548_();
            LivingEntity target = findTarget(player, mount, level);
            if (target == null) return;
            // The chosen target is handed to m_6710_ on the mount before the attack runs.
            mount.m_6710_(target);
            performMobAttack(mount, target, level, player);
        });
        // The packet is marked handled right away, even though the work is only queued.
        ctx.get().setPacketHandled(true);
    }

    /**
     * Uses three tiers, returning the first hit. First, the mount's current m_5448_ entity if it
     * passes m_6084_ and is closer than 24; this tier skips isValidTarget. Second, the valid
     * entity earliest along the player's look ray, within 16 along it and within 2 of it. Third,
     * the valid entity nearest the mount, closer than 16. Returns null when no tier finds
     * anything.
     */
    private static LivingEntity findTarget(Player player, Mob mount, ServerLevel level) {
        if (mount.m_5448_() != null && mount.m_5448_().m_6084_() && mount.m_20270_(mount.m_5448_()) < 24.0f) return mount.m_5448_();
        Vec3 eyePos = player.m_146892_(); Vec3 lookVec = player.m_20154_();
        LivingEntity lineTarget = null; double bestLineDist = Double.MAX_VALUE;
        // Each loop walks every entity returned by m_8583_, so the worst case is two full scans of
        // the level's entities per request.
        for (Entity e : level.m_8583_()) {
            if (!(e instanceof LivingEntity living) || !isValidTarget(living, player, mount)) continue;
            // toEntity points from the player's eye to the entity's mid-height.
            Vec3 toEntity = living.m_20182_().m_82520_(0, living.m_20206_() / 2.0f, 0).m_82546_(eyePos);
            // along is the projection of toEntity onto lookVec. Negative values (behind the eye)
            // and values past 16 are skipped on the next line.
            double along = toEntity.m_82526_(lookVec);
            if (along < 0 || along > 16) continue;
            Vec3 closest = eyePos.m_82549_(lookVec.m_82490_(along));
            // The distance from the ray is measured to the entity's m_20182_ position, not to the
            // mid-height point used for the projection.
            double lineDist = closest.m_82554_(living.m_20182_());
            // Among entities within 2 of the ray, the smallest along wins. An entity at along 5
            // beats one at along 12 even if the second lies closer to the ray.
            if (lineDist < 2.0 && along < bestLineDist) { bestLineDist = along; lineTarget = living; }
        }
        if (lineTarget != null) return lineTarget;
        // Starting at 16 with a strict less-than means only entities closer than 16 to the mount
        // can be picked.
        LivingEntity nearest = null; double nearestDist = 16.0;
        for (Entity e : level.m_8583_()) {
            if (!(e instanceof LivingEntity living) || !isValidTarget(living, player, mount)) continue;
            double d = mount.m_20270_(e); if (d < nearestDist) { nearestDist = d; nearest = living; }
        }
        return nearest;
    }

    /**
     * Rejects the rider, the mount, entities failing m_6084_, any Player, and mobs tamed by this
     * same rider. The method is package-private, so other classes in this package can reuse it.
     */
    static boolean isValidTarget(LivingEntity e, Player player, Mob mount) {
        if (e == player || e == mount || !e.m_6084_()) return false;
        if (e instanceof Player) return false;
        boolean[] skip = {false}; e.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(t -> { if (t.isTamed() && player.m_20148_().equals(t.getOwnerUUID())) skip[0] = true; });
        return !skip[0];
    }

    /**
     * 根据生物类型执行定制攻击行为
     */
    private static void performMobAttack(Mob mount, LivingEntity target, ServerLevel level, Player player) {
        // 凋灵：发射凋灵之首 或 头槌重击
        if (mount instanceof WitherBoss wither) {
            // Each branch builds a list of variants and runs one picked by nextInt(size), giving
            // every entry an equal chance. Each branch returns, so a mount takes the first class
            // check it matches.
            List<Runnable> acts = new ArrayList<>();
            acts.add(() -> { // 凋灵之首（投射物）
                // Aims from the wither's mid-height to the target's mid-height. The normalised
                // direction is passed to the skull constructor.
                Vec3 dir = target.m_20182_().m_82520_(0, target.m_20206_() / 2, 0).m_82546_(wither.m_20182_().m_82520_(0, wither.m_20206_() / 2, 0)).m_82541_();
                WitherSkull skull = new WitherSkull(level, wither, dir.f_82479_, dir.f_82480_, dir.f_82481_);
                skull.m_6034_(wither.m_20185_(), wither.m_20186_() + wither.m_20206_()/2, wither.m_20189_());
                level.m_7967_(skull);
            });
            acts.add(() -> { // 头槌重击
                Vec3 dir = target.m_20182_().m_82546_(wither.m_20182_()).m_82541_();
                // Pushes the wither along the direction, scaled 2.5 horizontally and 1.0
                // vertically. The damage is a fixed 8.0, not read from attributes.
                wither.m_20334_(dir.f_82479_ * 2.5, dir.f_82480_ * 1.0, dir.f_82481_ * 2.5);
                target.m_6469_(level.m_269111_().m_269333_(wither), 8.0f);
            });
            acts.get(RANDOM.nextInt(acts.size())).run();
            return;
        }

        // 监守者：冲撞击退 或 声波
        if (mount instanceof Warden warden) {
            List<Runnable> acts = new ArrayList<>();
            // Computed once before the lambdas so both variants share the same value.
            float baseDmg = getBaseDmg(warden);
            acts.add(() -> { // 冲撞 + 击退
                target.m_6469_(level.m_269111_().m_269333_(warden), baseDmg);
                double dx = target.m_20185_() - warden.m_20185_(); double dz = target.m_20189_() - warden.m_20189_();
                double len = Math.sqrt(dx * dx + dz * dz);
                // The length guard skips the push when the target is straight above or below,
                // which would otherwise divide by zero. For example, dx 3 and dz 4 give len 5 and
                // a push of (1.2, 0.5, 1.6).
                if (len > 0) target.m_5997_(dx / len * 2.0, 0.5, dz / len * 2.0);
            });
            acts.add(() -> { // 声波攻击（反射调用 performSonicBoom(LivingEntity)）
                try {
                    // The method is looked up by its declared name. If the lookup fails or the
                    // invoked call throws, the catch below applies 1.5 times baseDmg instead.
                    Method m = Warden.class.getDeclaredMethod("performSonicBoom", LivingEntity.class);
                    m.setAccessible(true);
                    m.invoke(warden, target);
                } catch (Exception ex) {
                    // 兜底：直接造成1.5倍伤害
                    target.m_6469_(level.m_269111_().m_269333_(warden), baseDmg * 1.5f);
                }
            });
            acts.get(RANDOM.nextInt(acts.size())).run();
            return;
        }

        // 骷髅类：朝目标射箭，按距离抬高弹道
        if (mount instanceof AbstractSkeleton skeleton) {
            // Aims from the skeleton's eye to the target's mid-height.
            Vec3 dir = target.m_20182_().m_82520_(0, target.m_20206_()/2, 0).m_82546_(skeleton.m_146892_()).m_82541_();
            Arrow arrow = new Arrow(level, skeleton);
            arrow.m_6034_(skeleton.m_20185_(), skeleton.m_20188_() - 0.1, skeleton.m_20189_());
            // The calcArrowArc lift is added only to the vertical component, so farther targets
            // get a higher arc.
            arrow.m_6686_(dir.f_82479_, dir.f_82480_ + calcArrowArc(skeleton, target), dir.f_82481_, 1.6F, 1.0F);
            arrow.m_5602_(skeleton);
            level.m_7967_(arrow);
            return;
        }

        // 烈焰人：1~3发直线火球
        if (mount instanceof Blaze blaze) {
            List<Runnable> acts = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                acts.add(() -> {
                    Vec3 dir = target.m_20182_().m_82520_(0, target.m_20206_()/2, 0).m_82546_(blaze.m_146892_()).m_82541_();
                    SmallFireball fb = new SmallFireball(level, blaze, dir.f_82479_, dir.f_82480_, dir.f_82481_);
                    fb.m_6034_(blaze.m_20185_(), blaze.m_20186_() + blaze.m_20206_()/2, blaze.m_20189_());
                    level.m_7967_(fb);
                });
            }
            // nextInt(3) yields 0 to 2, so 1 to 3 fireballs spawn in the same tick. Each one
            // recomputes its direction from the current positions.
            int shots = 1 + RANDOM.nextInt(3);
            for (int i = 0; i < shots; i++) acts.get(0).run();
            return;
        }

        // 苦力怕：点燃引爆
        if (mount instanceof Creeper creeper) {
            // No target data is used here; the target only reaches the creeper through the earlier
            // m_6710_ call.
            creeper.m_32312_();
            return;
        }

        // 末影人：瞬移到目标身侧 + 近战伤害
        if (mount instanceof EnderMan enderman) {
            // The mount is placed up to 1 block either way on x and z around the target, at the
            // target's own y.
            enderman.m_6021_(target.m_20185_() + (RANDOM.nextDouble() - 0.5) * 2, target.m_20186_(), target.m_20189_() + (RANDOM.nextDouble() - 0.5) * 2);
            target.m_6469_(level.m_269111_().m_269333_(enderman), getBaseDmg(enderman));
            return;
        }

        // 蜘蛛：扑击 或 扑击 + 中毒
        if (mount instanceof Spider spider) {
            List<Runnable> acts = new ArrayList<>();
            // Read once so both variants deal the same amount. The second variant also applies
            // f_19614_ for 100 ticks at amplifier 0.
            float dmg = getBaseDmg(spider);
            acts.add(() -> target.m_6469_(level.m_269111_().m_269333_(spider), dmg)); // 普通扑击
            acts.add(() -> {
                target.m_6469_(level.m_269111_().m_269333_(spider), dmg);
                target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 0)); // 中毒5秒
            });
            acts.get(RANDOM.nextInt(acts.size())).run();
            return;
        }

        // 女巫：投掷伤害喷溅药水
        if (mount instanceof Witch witch) {
            Vec3 dir = target.m_20182_().m_82520_(0, target.m_20206_()/2, 0).m_82546_(witch.m_146892_()).m_82541_();
            ThrownPotion potion = new ThrownPotion(level, witch);
            // A new potion stack is built for each throw, and its potion type is set before
            // m_37446_ attaches it to the projectile.
            ItemStack potionStack = new ItemStack(Items.f_42736_);
            PotionUtils.m_43549_(potionStack, Potions.f_43582_);
            potion.m_37446_(potionStack);
            potion.m_6034_(witch.m_20185_(), witch.m_20188_(), witch.m_20189_());
            // The 0.1 added to y lifts the throw slightly above the straight line to the target.
            potion.m_6686_(dir.f_82479_, dir.f_82480_ + 0.1, dir.f_82481_, 0.75F, 8.0F);
            level.m_7967_(potion);
            return;
        }

        // 普通怪物/其他：随机选择近战或冲击
        List<Runnable> acts = new ArrayList<>();
        // The fallback list has two variants, or three when the mount's navigation is a
        // FlyingPathNavigation, so each one has a 1/2 or 1/3 chance.
        float baseDmg = getBaseDmg(mount);
        // Uses the mount's own m_7327_ against the target, so the amount follows that mob's own
        // logic rather than baseDmg.
        acts.add(() -> mount.m_7327_(target)); // 普通近战
        acts.add(() -> { // 冲击：1.5倍伤害 + 击退
            // For example, baseDmg 4 gives 6 here, and 8 in the flying variant's 2.0 multiplier.
            target.m_6469_(level.m_269111_().m_269333_(mount), baseDmg * 1.5f);
            double dx = target.m_20185_() - mount.m_20185_(); double dz = target.m_20189_() - mount.m_20189_();
            double len = Math.sqrt(dx * dx + dz * dz);
            if (len > 0) target.m_5997_(dx / len * 1.5, 0.4, dz / len * 1.5);
        });
        // 飞行生物额外有俯冲
        if (mount.m_21573_() instanceof FlyingPathNavigation) {
            acts.add(() -> {
                Vec3 dir = target.m_20182_().m_82546_(mount.m_20182_()).m_82541_();
                mount.m_20334_(dir.f_82479_ * 2.5, dir.f_82480_, dir.f_82481_ * 2.5);
                target.m_6469_(level.m_269111_().m_269333_(mount), baseDmg * 2.0f);
            });
        }
        acts.get(RANDOM.nextInt(acts.size())).run();
    }

    /**
     * Returns the mob's f_22281_ value from m_22135_, or 2.0 when the mob has no such attribute.
     */
    private static float getBaseDmg(Mob mob) {
        AttributeInstance attr = mob.m_21051_(Attributes.f_22281_);
        return attr != null ? (float) attr.m_22135_() : 2.0f;
    }

    /** 基于距离计算骷髅抛物线仰角 */
    private static double calcArrowArc(Mob mob, LivingEntity target) {
        // The lift grows linearly with distance and has no cap: 10 blocks adds 0.07 to the aim's
        // y, and 20 adds 0.14.
        double dist = mob.m_20270_(target);
        return dist * 0.007;
    }
}
