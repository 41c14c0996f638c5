/*
 * Handles a client request with no payload that toggles riding for the sender. On the server
 * thread it either dismounts a player whose m_20202_ is non-null, or finds the closest living
 * entity whose tamed-mob capability names this player as owner and mounts it with force. Encode
 * and decode carry nothing, so the handler works only from the sender. Each path past the sender
 * check ends in a "[Ride]" chat message.
 */
package com.melsanex.network;

import com.melsanex.capability.TamedMobCapability;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkEvent;

public class RideMobPacket {

    public RideMobPacket() {}

    public static void encode(RideMobPacket packet, FriendlyByteBuf buf) {}
    public static RideMobPacket decode(FriendlyByteBuf buf) { return new RideMobPacket(); }

    public static void handle(RideMobPacket packet,
            Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork defers the lambda to the main server thread, so the world and entities are
        // read off the network thread.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A null sender ends the work without any message.
            if (player == null) return;

            // 既に乗っているなら降りる
            if (player.m_20202_() != null) {
                player.m_8127_();
                player.m_213846_(Component.m_237113_("[Ride] Dismounted."));
                return;
            }

            // 最寄りの味方Mobを探す（8ブロック以内）
            ServerLevel level = player.m_284548_();
            UUID playerUUID = player.m_20148_();
            LivingEntity nearest = null;
            // Starts at the 8.0 cutoff: only a strictly smaller m_20270_ value replaces it, so an
            // ally at exactly 8.0 is never picked, and on equal values the first entity met in
            // iteration order wins.
            double nearestDist = 8.0;

            for (Entity entity : level.m_8583_()) {
                if (!(entity instanceof LivingEntity living)) continue;
                // A one-element array is used because the lambda cannot assign a local; entities
                // without the capability keep false and are skipped.
                boolean[] isTamedByMe = {false};
                living.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(tamed -> {
                    // playerUUID.equals returns false for a null owner, so a tamed entity with no
                    // owner is not counted as this player's ally.
                    if (tamed.isTamed() && playerUUID.equals(tamed.getOwnerUUID()))
                        isTamedByMe[0] = true;
                });
                if (!isTamedByMe[0]) continue;
                double d = player.m_20270_(entity);
                if (d < nearestDist) { nearestDist = d; nearest = living; }
            }

            if (nearest == null) {
                player.m_213846_(Component.m_237113_("[Ride] No ally within 8 blocks."));
                return;
            }

            // 強制的に乗る (force=true)
            player.m_7998_(nearest, true);
            player.m_213846_(Component.m_237113_(
                "[Ride] Mounted " + nearest.m_6095_().m_20676_().getString() + "!"));
        });
        // Marked handled right after queuing, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
