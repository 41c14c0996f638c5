/*
 * Opens the member screen on the client. handle queues the opening onto the network context's work
 * queue and marks the packet handled at once. The queued work builds a new MemberScreen and passes
 * it to m_91152_ on the object returned by Minecraft.m_91087_(). encode writes nothing and decode
 * reads nothing, so the packet's arrival is its whole message.
 */
package com.melsanex.network;

import com.melsanex.client.MemberScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client request to open the member screen. It carries no payload.
 */
public class OpenMemberScreenPacket {

    public static void encode(OpenMemberScreenPacket packet, FriendlyByteBuf buf) {}
    public static OpenMemberScreenPacket decode(FriendlyByteBuf buf) { return new OpenMemberScreenPacket(); }

    public static void handle(OpenMemberScreenPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> openMemberScreen());
        ctx.get().setPacketHandled(true);
    }

    /**
     * Marked client-only because the method refers to client screen classes.
     */
    @OnlyIn(Dist.CLIENT)
    private static void openMemberScreen() {
        Minecraft.m_91087_().m_91152_(new MemberScreen());
    }
}
