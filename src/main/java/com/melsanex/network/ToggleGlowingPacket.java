/*
 * Flips glowing for all of the sender's tamed allies in the sender's current level at once; the
 * packet body is empty. A first pass reads the glow flag of the first owned ally found and takes
 * its opposite. A second pass writes that value to every owned ally, so allies with mixed flags
 * all end up the same. The player then gets a chat line with the resulting state.
 */
package com.melsanex.network;

import com.melsanex.capability.TamedMobCapability;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkEvent;

public class ToggleGlowingPacket {

    /**
     * No fields: the sender is the only input.
     */
    public static void encode(ToggleGlowingPacket packet, FriendlyByteBuf buf) {}

    public static ToggleGlowingPacket decode(FriendlyByteBuf buf) {
        return new ToggleGlowingPacket();
    }

    public static void handle(ToggleGlowingPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ServerLevel level = player.m_284548_();
            UUID playerUUID = player.m_20148_();

            // 最初の仲間から現在状態を取得してトグル
            boolean[] newState = {true};
            boolean[] found = {false};

            for (Entity e : level.m_8583_()) {
                if (!(e instanceof LivingEntity living)) continue;
                living.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(cap -> {
                    if (cap.isTamed() && playerUUID.equals(cap.getOwnerUUID())) {
                        if (!found[0]) {
                            newState[0] = !cap.isGlowingEnabled();
                            found[0] = true;
                        }
                    }
                });
                // Stops at the first owned ally, so the level's entity iteration order decides
                // whose flag is read.
                if (found[0]) break;
            }

            boolean applyGlow = newState[0];

            for (Entity e : level.m_8583_()) {
                if (!(e instanceof LivingEntity living)) continue;
                living.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(cap -> {
                    if (cap.isTamed() && playerUUID.equals(cap.getOwnerUUID())) {
                        cap.setGlowingEnabled(applyGlow);
                        // Turning glow off also removes the glowing effect; turning it on sets
                        // only the flag here.
                        if (!applyGlow) {
                            living.m_21195_(MobEffects.f_19619_);
                        }
                    }
                });
            }

            String msg = applyGlow ? "[Glow] Ally glow: ON" : "[Glow] Ally glow: OFF";
            player.m_213846_(Component.m_237113_(msg));
        });
        ctx.get().setPacketHandled(true);
    }
}
