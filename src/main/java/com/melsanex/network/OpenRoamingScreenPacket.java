package com.melsanex.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server request, sent by the J key, for the roaming screen. The server answers with
 * SyncAliveMobsPacket, which opens the screen. It carries no payload.
 */
public class OpenRoamingScreenPacket {

    public static void encode(OpenRoamingScreenPacket packet, FriendlyByteBuf buf) {}
    public static OpenRoamingScreenPacket decode(FriendlyByteBuf buf) { return new OpenRoamingScreenPacket(); }

    public static void handle(OpenRoamingScreenPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            SyncAliveMobsPacket.sendToPlayer(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
