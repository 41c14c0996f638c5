/*
 * Switches one ally, named by its entity UUID, between roaming and following on the client's
 * request. The server looks up the entity in the sender's current level and changes its roaming
 * flag only if it is tamed and owned by the sender, then reports the new mode in chat. Otherwise
 * nothing changes and no message is sent.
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

public class ToggleRoamingPacket {

    private final UUID mobUUID;
    private final boolean roaming;

    public ToggleRoamingPacket(UUID mobUUID, boolean roaming) {
        this.mobUUID = mobUUID;
        this.roaming = roaming;
    }

    public static void encode(ToggleRoamingPacket packet, FriendlyByteBuf buf) {
        // UUID, then boolean, read back in that order by decode.
        buf.m_130077_(packet.mobUUID);
        buf.writeBoolean(packet.roaming);
    }

    public static ToggleRoamingPacket decode(FriendlyByteBuf buf) {
        return new ToggleRoamingPacket(buf.m_130259_(), buf.readBoolean());
    }

    public static void handle(ToggleRoamingPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ServerLevel level = player.m_284548_();

            for (Entity e : level.m_8583_()) {
                // Linear scan over this level's entities; an entity in another level is not found,
                // and the request does nothing.
                if (!e.m_20148_().equals(packet.mobUUID)) continue;
                if (!(e instanceof LivingEntity living)) continue;

                living.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(cap -> {
                    if (!cap.isTamed()) return;
                    if (!player.m_20148_().equals(cap.getOwnerUUID())) return;

                    // Only the roaming flag changes here; the glow flag set at deployment is left
                    // as it was.
                    cap.setRoaming(packet.roaming);
                    String mode = packet.roaming ? "Roaming ON" : "Follow ON";
                    player.m_213846_(Component.m_237113_("[" + mode + "] "
                            + e.m_6095_().m_20676_().getString()));
                });
                // Stops at the first UUID match even when the ownership checks failed.
                break;
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
