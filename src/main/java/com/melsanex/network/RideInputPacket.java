/*
 * Applies the rider's movement keys to a tamed mount on the server by setting its velocity
 * directly. The client sends forward and strafe amounts plus a jump flag. handle runs on the
 * server thread and checks that the sender rides a Mob tamed by them and that the inputs are
 * finite. It turns the input into a world-space direction from the player's yaw, scales it by a
 * mount attribute, and blends it into the current velocity. Flying-navigation mounts keep their
 * vertical speed, while ground mounts also turn to the player's yaw and can jump.
 */
package com.melsanex.network;

import com.melsanex.capability.TamedMobCapability;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * C→S: 라이딩 중 WASD 이동 입력 패킷
 *
 * 서버가 이 패킷을 받아 마운트 속도를 직접 설정하고,
 * 위치는 MC의 엔티티 동기화로 클라이언트에 전달됨.
 *
 * 물리 방식:
 * - 지상: 현재 속도 70% + 목표 방향 50% 블렌딩, 점프 지원
 * - 비행: 현재 속도 80% 유지 + 목표 방향 40% 블렌딩
 */
public class RideInputPacket {

    /**
     * Only the direction of forward and strafe matters because the vector is normalised below, so
     * any nonzero magnitude gives the same target speed.
     */
    private final float forward;
    private final float strafe;
    private final boolean jump;

    public RideInputPacket(float forward, float strafe, boolean jump) {
        this.forward = forward;
        this.strafe  = strafe;
        this.jump    = jump;
    }

    public static void encode(RideInputPacket pkt, FriendlyByteBuf buf) {
        buf.writeFloat(pkt.forward);
        buf.writeFloat(pkt.strafe);
        buf.writeBoolean(pkt.jump);
    }

    public static RideInputPacket decode(FriendlyByteBuf buf) {
        return new RideInputPacket(buf.readFloat(), buf.readFloat(), buf.readBoolean());
    }

    public static void handle(RideInputPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            Entity vehicle = player.m_20202_();
            if (!(vehicle instanceof Mob mount)) return;

            // 소유권 확인
            UUID playerUUID = player.m_20148_();
            final boolean[] ok = {false};
            mount.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(t -> {
                if (t.isTamed() && playerUUID.equals(t.getOwnerUUID())) ok[0] = true;
            });
            if (!ok[0]) return;
            // A non-finite input has no direction, so it moves nothing.
            if (!Float.isFinite(pkt.forward) || !Float.isFinite(pkt.strafe)) return;

            float spd = (float) mount.m_21133_(Attributes.f_22279_);
            float scale = 2.5f;

            // yaw 기준 월드 방향 벡터
            float yaw = player.m_146908_();
            double rad = Math.toRadians(yaw);
            // Rotates the input by yaw. At yaw 0, forward 1 gives (0, 1), which points along +z.
            // At yaw 90 it gives (-1, 0), which points along -x.
            double fx = -Math.sin(rad) * pkt.forward + Math.cos(rad) * pkt.strafe;
            double fz =  Math.cos(rad) * pkt.forward + Math.sin(rad) * pkt.strafe;
            double len = Math.sqrt(fx * fx + fz * fz);
            // After normalising, the target horizontal speed is spd times 2.5 in any direction.
            // For example, spd 0.3 gives 0.75, and a diagonal is not faster than a straight move.
            // With no keys pressed, len stays 0 and the target is zero.
            if (len > 0) {
                fx = fx / len * spd * scale;
                fz = fz / len * spd * scale;
            }

            boolean isFlying = mount.m_21573_() instanceof FlyingPathNavigation;
            Vec3 cur = mount.m_20184_();

            if (isFlying) {
                // 비행: 속도 80% 유지 + 목표 방향 블렌딩
                double tx = len > 0 ? fx : 0;
                double tz = len > 0 ? fz : 0;
                // Each horizontal axis becomes 0.8·cur + 0.4·(target − cur), which equals 0.4·cur
                // + 0.4·target. From rest toward 0.75 this gives 0.3. With no input, speed drops
                // to 40% per packet, and the vertical velocity is left alone.
                mount.m_20334_(
                        cur.f_82479_ * 0.8 + (tx - cur.f_82479_) * 0.4,
                        cur.f_82480_,
                        cur.f_82481_ * 0.8 + (tz - cur.f_82481_) * 0.4
                );
            } else {
                // 지상: 현재 속도 70% + 목표 방향 50% 블렌딩
                double tx = len > 0 ? fx : 0;
                double tz = len > 0 ? fz : 0;
                // Ground blending is 0.7·cur + 0.5·(target − cur), which equals 0.2·cur +
                // 0.5·target. From rest toward 0.75 this gives 0.375. Repeated packets settle at
                // 0.625 of the target, and with no keys speed falls to 20% each packet.
                double nx = cur.f_82479_ * 0.7 + (tx - cur.f_82479_) * 0.5;
                double nz = cur.f_82481_ * 0.7 + (tz - cur.f_82481_) * 0.5;
                mount.m_20334_(nx, cur.f_82480_, nz);

                // 이동 중이면 내비게이션 중지 후 플레이어 방향으로 회전
                if (len > 0.01) {
                    // Navigation is stopped, and every rotation below takes the player's yaw, so
                    // the mount's own pathing does not steer against the rider and the mount faces
                    // where it is driven.
                    mount.m_21573_().m_26573_();
                    mount.m_146922_(player.m_146908_());
                    mount.f_19859_ = player.m_146908_();
                    mount.m_5618_(player.m_146908_());
                    mount.m_5616_(player.m_146908_());
                }

                // 점프 (수직 속도 직접 세팅)
                if (pkt.jump && mount.m_20096_()) {
                    // 0.55 is used when the attribute lookup returns null or throws. Otherwise the
                    // attribute value times 1.5 is used, e.g. 0.7 gives 1.05.
                    double jumpPower = 0.55;
                    try {
                        AttributeInstance ja = mount.m_21051_(Attributes.f_22288_);
                        if (ja != null) jumpPower = ja.m_22135_() * 1.5;
                    } catch (Exception ignored) {}
                    // Horizontal velocity is read again here so the blend set above is kept and
                    // only the vertical part is replaced.
                    mount.m_20334_(
                            mount.m_20184_().f_82479_,
                            jumpPower,
                            mount.m_20184_().f_82481_
                    );
                    mount.f_19812_ = true;
                }
            }

            // 변경된 속도를 클라이언트에 동기화
            mount.f_19864_ = true;
        });
        ctx.get().setPacketHandled(true);
    }
}
