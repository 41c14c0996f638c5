/*
 * Carries one signed byte from the client and, on the server, pushes the vertical velocity of the
 * mob the sender is riding up or down. It acts only when the vehicle is a Mob whose m_21573_ is a
 * FlyingPathNavigation; otherwise the request is dropped without a message. Encode and decode move
 * that single byte.
 */
package com.melsanex.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class RideMovePacket {

    /**
     * UP and DOWN are the expected values, but decode accepts any byte and the handler does not
     * reject others.
     */
    public static final byte UP   =  1;
    public static final byte DOWN = -1;

    private final byte direction;

    public RideMovePacket(byte direction) { this.direction = direction; }

    public static void encode(RideMovePacket packet, FriendlyByteBuf buf) {
        buf.writeByte(packet.direction);
    }
    public static RideMovePacket decode(FriendlyByteBuf buf) {
        return new RideMovePacket(buf.readByte());
    }

    public static void handle(RideMovePacket packet,
            Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            Entity vehicle = player.m_20202_();
            if (!(vehicle instanceof Mob mount)) return;
            if (!(mount.m_21573_() instanceof FlyingPathNavigation)) return;

            // 上昇/下降のみ packet.direction で制御
            Vec3 current = mount.m_20184_();
            // Only the byte's sign counts: UP or any positive value gives +0.5, DOWN or any
            // negative value -0.5. Horizontal velocity is kept.
            double yBoost = Integer.signum(packet.direction) * 0.5;
            mount.m_20334_(current.f_82479_, current.f_82480_ + yBoost, current.f_82481_);
            // True only for exactly UP (1); DOWN, 0 and any other positive byte all pass false,
            // and a 0 byte also leaves velocity unchanged.
            mount.m_20242_(packet.direction == UP);
        });
        ctx.get().setPacketHandled(true);
    }
}
