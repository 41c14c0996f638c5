/*
 * Collects every living entity in the player's current level that is tamed and owned by that
 * player, then sends their UUIDs, names and roaming flags to that player's client. There the
 * packet opens a RoamingScreen listing them. sendToPlayer runs on the server, and handle runs on
 * the client, where it replaces whatever screen is open.
 */
package com.melsanex.network;

import com.melsanex.capability.TamedMobCapability;
import com.melsanex.client.RoamingScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

public class SyncAliveMobsPacket {

    private final List<AliveMobEntry> entries;

    public record AliveMobEntry(UUID uuid, String name, boolean roaming) {}

    public SyncAliveMobsPacket(List<AliveMobEntry> entries) {
        this.entries = entries;
    }

    public static void encode(SyncAliveMobsPacket packet, FriendlyByteBuf buf) {
        // Count first, then UUID, string and boolean for each entry; decode reads the same order,
        // so the two must change together.
        buf.writeInt(packet.entries.size());
        for (AliveMobEntry e : packet.entries) {
            buf.m_130077_(e.uuid());
            buf.m_130070_(e.name());
            buf.writeBoolean(e.roaming());
        }
    }

    public static SyncAliveMobsPacket decode(FriendlyByteBuf buf) {
        int size = buf.readInt();
        List<AliveMobEntry> list = new ArrayList<>();
        // The count comes from the sender; a count of 0 gives an empty list and still opens the
        // screen.
        for (int i = 0; i < size; i++) {
            list.add(new AliveMobEntry(buf.m_130259_(), buf.m_130277_(), buf.readBoolean()));
        }
        return new SyncAliveMobsPacket(list);
    }

    public static void handle(SyncAliveMobsPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> openRoamingScreen(packet.entries));
        ctx.get().setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    private static void openRoamingScreen(List<AliveMobEntry> entries) {
        Minecraft.m_91087_().m_91152_(
                new RoamingScreen(entries)
        );
    }

    public static void sendToPlayer(ServerPlayer player) {
        ServerLevel level =
                player.m_284548_();
        UUID ownerUUID = player.m_20148_();
        List<AliveMobEntry> entries = new ArrayList<>();

        // Scans only this one level, so allies in other dimensions are not listed.
        for (Entity e : level.m_8583_()) {
            if (!(e instanceof LivingEntity living)) continue;
            living.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(cap -> {
                if (cap.isTamed() && ownerUUID.equals(cap.getOwnerUUID())) {
                    // A custom name, such as the one given at deployment, is shown when present;
                    // otherwise the entity type's name is used.
                    String name = e.m_8077_()
                            ? e.m_7770_().getString()
                            : e.m_6095_().m_20676_().getString();
                    // The entity UUID is what ToggleRoamingPacket later sends back to pick this
                    // ally.
                    entries.add(new AliveMobEntry(e.m_20148_(), name, cap.isRoaming()));
                }
            });
        }

        ModNetwork.sendToPlayer(new SyncAliveMobsPacket(entries), player);
    }
}
