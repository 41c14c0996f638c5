package com.melsanex.network;

import com.melsanex.capability.CapturedMobsCapability;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server request for the capture inventory screen. The server resends the sender's
 * captured mobs, so the screen lists the current Box, then answers with OpenInventoryScreenPacket.
 * It carries no payload.
 */
public class OpenCaptureInventoryPacket {

    public static void encode(OpenCaptureInventoryPacket packet, FriendlyByteBuf buf) {}
    public static OpenCaptureInventoryPacket decode(FriendlyByteBuf buf) { return new OpenCaptureInventoryPacket(); }

    public static void handle(OpenCaptureInventoryPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            player.getCapability(CapturedMobsCapability.CAPTURED_MOBS).ifPresent(cap ->
                    ModNetwork.sendToPlayer(new SyncCapturedMobsPacket(cap.serializeNBT()), player));
            ModNetwork.sendToPlayer(new OpenInventoryScreenPacket(), player);
        });
        ctx.get().setPacketHandled(true);
    }
}
