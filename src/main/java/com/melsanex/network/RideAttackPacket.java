package com.melsanex.network;

import com.melsanex.capability.TamedMobCapability;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraftforge.network.NetworkEvent;

/**
 * C→S: 라이딩 중 랜덤 공격 패킷
 *
 * 근접(클로), 추격 공격, 난타, 급강하(날 수 있는 경우) 중 랜덤 발동
 */
public class RideAttackPacket {

    /**
     * One shared generator for every ride attack.
     */
    private static final Random RANDOM = new Random();

    public static void encode(RideAttackPacket pkt, FriendlyByteBuf buf) {}
    public static RideAttackPacket decode(FriendlyByteBuf buf) { return new RideAttackPacket(); }

    /**
     * Acts only when the sender rides a Mob that is tamed and owned by them. Any other vehicle or
     * owner gets no attack.
     */
    public static void handle(RideAttackPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            Entity vehicle = player.m_20202_();
            if (!(vehicle instanceof Mob mount)) return;

            // 소유권 확인
            UUID playerUUID = player.m_20148_();
            // A one-element array lets the lambda set the flag, since captured locals must be
            // effectively final.
            final boolean[] ok = {false};
            mount.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(t -> {
                if (t.isTamed() && playerUUID.equals(t.getOwnerUUID())) ok[0] = true;
            });
            if (!ok[0]) return;

            ServerLevel level = player.m_284548_();

            // 타겟 탐색: 현재 마운트 타겟 or 주변 8블록 내 적
            LivingEntity target = findTarget(player, mount, level);
            if (target == null) return;

            // 가용 공격 타입 구성
            List<Runnable> attacks = buildAttacks(mount, target, level);
            if (attacks.isEmpty()) return;

            // 랜덤 발동
            Runnable attack = attacks.get(RANDOM.nextInt(attacks.size()));
            attack.run();
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * A live current target is kept even beyond 8 blocks. Otherwise it picks the nearest living
     * non-player, excluding rider, mount and the rider's own tamed mobs, strictly closer than 8.0.
     * Players are never chosen by the search.
     */
    private static LivingEntity findTarget(ServerPlayer player, Mob mount, ServerLevel level) {
        // 이미 타겟이 있으면 그대로 사용
        if (mount.m_5448_() != null && mount.m_5448_().m_6084_()) {
            return mount.m_5448_();
        }
        // 주변 탐색
        LivingEntity nearest = null;
        // The starting distance doubles as the search radius.
        double nearestDist = 8.0;
        for (Entity e : level.m_8583_()) {
            if (!(e instanceof LivingEntity living)) continue;
            // Same rule as the mount attack: not the rider, the mount, the dead, any player or
            // the rider's own tamed mobs.
            if (!MountAttackPacket.isValidTarget(living, player, mount)) continue;
            double d = mount.m_20270_(e);
            if (d < nearestDist) { nearestDist = d; nearest = living; }
        }
        return nearest;
    }

    static List<Runnable> buildAttacks(Mob mount, LivingEntity target, ServerLevel level) {
        List<Runnable> attacks = new ArrayList<>();

        // The 2.0 fallback is used only when the mount has no such attribute.
        float baseDmg = 2.0f;
        AttributeInstance atkAttr = mount.m_21051_(Attributes.f_22281_);
        if (atkAttr != null) baseDmg = (float) atkAttr.m_22135_();

        // Copied to a final local so the attack lambdas can capture it.
        final float dmg = baseDmg;

        // 1. 근접 클로 공격
        attacks.add(() -> {
            target.m_6469_(level.m_269111_().m_269333_(mount), dmg);
            mount.m_6710_(target); // 타겟 고정
        });

        // 2. 추격 돌진 공격 (1.5배 데미지 + 넉백)
        attacks.add(() -> {
            // Worked damage for a base of 4: charge 6, flurry three hits of 2, dive 8.
            target.m_6469_(level.m_269111_().m_269333_(mount), dmg * 1.5f);
            // 넉백 적용
            double dx = target.m_20185_() - mount.m_20185_();
            double dz = target.m_20189_() - mount.m_20189_();
            double len = Math.sqrt(dx * dx + dz * dz);
            // The length guard avoids dividing by zero when both are at the same horizontal spot.
            // The push is 1.5 horizontally and 0.4 upward.
            if (len > 0) {
                target.m_5997_(dx / len * 1.5, 0.4, dz / len * 1.5);
            }
            mount.m_6710_(target);
        });

        // 3. 난타 공격 (빠르게 3연타, 절반 데미지)
        attacks.add(() -> {
            for (int i = 0; i < 3; i++) {
                // The target's damage immunity is cleared before each hit, so all three land.
                target.f_19802_ = 0;
                target.m_6469_(level.m_269111_().m_269333_(mount), dmg * 0.5f);
            }
            mount.m_6710_(target);
        });

        // 4. 급강하 공격 (날 수 있는 경우만)
        boolean canFly = mount.m_21573_() instanceof FlyingPathNavigation;
        if (canFly) {
            attacks.add(() -> {
                // 타겟 방향으로 급가속 후 2배 데미지
                double dx = target.m_20185_() - mount.m_20185_();
                double dy = target.m_20186_() - mount.m_20186_();
                double dz = target.m_20189_() - mount.m_20189_();
                double len = Math.sqrt(dx*dx + dy*dy + dz*dz);
                if (len > 0) {
                    // Horizontal components are doubled, but the vertical one is not.
                    mount.m_20334_(dx/len * 2.0, dy/len, dz/len*2.0); // 급가속
                }
                target.m_6469_(level.m_269111_().m_269333_(mount), dmg * 2.0f);
                mount.m_6710_(target);
            });
        }

        return attacks;
    }
}
