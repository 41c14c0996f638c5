package com.melsanex.network;

import com.melsanex.capability.CapturedMobData;
import com.melsanex.capability.CapturedMobsCapability;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SummonAllRoamingPacket {
    public SummonAllRoamingPacket() {}
    public static void encode(SummonAllRoamingPacket packet, FriendlyByteBuf buf) {}
    public static SummonAllRoamingPacket decode(FriendlyByteBuf buf) { return new SummonAllRoamingPacket(); }
    public static void handle(SummonAllRoamingPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            player.getCapability(CapturedMobsCapability.CAPTURED_MOBS).ifPresent(cap -> {
                // Iterates a copy so nothing that changes the member list during spawning can
                // disturb the loop; each spawned member leaves the live list.
                List<CapturedMobData> members = new ArrayList<>(cap.getMemberMobs());
                if (members.isEmpty()) {
                    player.m_213846_(Component.m_237113_("[Deploy] No members!"));
                    return;
                }
                // Counts the entries spawned. One that cannot be spawned stays a member.
                int count = 0;
                for (CapturedMobData data : members) {
                    if (!SummonRoamingMemberPacket.spawnRoaming(player, data, true)) continue;
                    cap.getMemberMobs().remove(data);
                    count++;
                }
                // Then the client is sent the new state.
                ModNetwork.sendToPlayer(new SyncCapturedMobsPacket(cap.serializeNBT()), player);
                player.m_213846_(Component.m_237113_(
                    "[Deploy All] " + count + " member(s) deployed (Roaming)."));
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
