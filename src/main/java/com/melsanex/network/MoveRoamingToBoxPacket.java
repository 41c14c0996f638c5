/*
 * Moves one roaming capture record back into the player's box when the client sends its list
 * index. Inside a single queued task, handle checks the index, discards the matching roaming
 * entity from the world, removes the record from the roaming list, adds it with addMob and sends
 * the whole capability back. An index outside the roaming list does nothing and sends no reply.
 */
package com.melsanex.network;

import com.melsanex.capability.CapturedMobData;
import com.melsanex.capability.CapturedMobsCapability;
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

public class MoveRoamingToBoxPacket {
    /**
     * A position in getRoamingMobs as the client last saw it; negative or too-large values are
     * ignored.
     */
    private final int index;

    public MoveRoamingToBoxPacket(int index) { this.index = index; }
    public static void encode(MoveRoamingToBoxPacket p, FriendlyByteBuf buf) { buf.writeInt(p.index); }
    public static MoveRoamingToBoxPacket decode(FriendlyByteBuf buf) { return new MoveRoamingToBoxPacket(buf.readInt()); }

    public static void handle(MoveRoamingToBoxPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            player.getCapability(CapturedMobsCapability.CAPTURED_MOBS).ifPresent(cap -> {
                if (packet.index >= 0 && packet.index < cap.getRoamingMobs().size()) {
                    // The record is read before removeRoaming, because removal shifts later
                    // entries down and the record is still needed for addMob and the message.
                    CapturedMobData data = cap.getRoamingMobs().get(packet.index);
                    // If no live entity matches, nothing is discarded, but the record still moves
                    // to the box.
                    recallRoamingFromWorld(player, data, cap);
                    cap.removeRoaming(packet.index);
                    cap.addMob(data);
                    player.m_213846_(Component.m_237113_("[Roaming] " + data.getDisplayName() + " returned to Box."));
                    // The full serialized capability is sent so the client's list positions line
                    // up with the server's again after the shift.
                    ModNetwork.sendToPlayer(new SyncCapturedMobsPacket(cap.serializeNBT()), player);
                }
            });
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * An entity matches when it is tamed, roaming and owned by this player, and its name equals
     * the record's display name. The name is the custom name when m_8077_ is true, otherwise the
     * entity type's description. Only the first match found in the m_8583_ iteration order is
     * discarded, so with two same-named roaming mobs only one is removed.
     */
    private static void recallRoamingFromWorld(ServerPlayer player, CapturedMobData data, CapturedMobsCapability.ICapturedMobs cap) {
        UUID playerUUID = player.m_20148_();
        ServerLevel level = player.m_284548_();
        for (Entity e : level.m_8583_()) {
            if (!(e instanceof LivingEntity living)) continue;
            boolean[] match = {false};
            living.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(t -> { if (t.isTamed() && t.isRoaming() && playerUUID.equals(t.getOwnerUUID())) { String name = living.m_8077_() ? living.m_7770_().getString() : living.m_6095_().m_20676_().getString(); if (name.equals(data.getDisplayName())) match[0] = true; } });
            if (match[0]) { e.m_142687_(Entity.RemovalReason.DISCARDED); break; }
        }
    }
}
