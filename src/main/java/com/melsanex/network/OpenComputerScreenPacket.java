/*
 * Opens the computer screen on the client. handle queues the opening onto the network context's
 * work queue and marks the packet handled at once. The queued work builds a new ComputerScreen and
 * passes it to m_91152_ on the object returned by Minecraft.m_91087_(). encode writes nothing and
 * decode reads nothing, so the packet's arrival is its whole message.
 */
package com.melsanex.network;

import com.melsanex.client.ComputerScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client request, sent by ComputerBlock, to open the computer screen. It carries no
 * payload.
 */
public class OpenComputerScreenPacket {

    public static void encode(OpenComputerScreenPacket packet, FriendlyByteBuf buf) {}
    public static OpenComputerScreenPacket decode(FriendlyByteBuf buf) { return new OpenComputerScreenPacket(); }

    public static void handle(OpenComputerScreenPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> openComputerScreen());
        ctx.get().setPacketHandled(true);
    }

    /**
     * Marked client-only because the method refers to client screen classes.
     */
    @OnlyIn(Dist.CLIENT)
    private static void openComputerScreen() {
        Minecraft.m_91087_().m_91152_(new ComputerScreen());
    }
}
