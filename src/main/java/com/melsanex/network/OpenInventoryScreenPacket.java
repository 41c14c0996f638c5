package com.melsanex.network;

import com.melsanex.client.CaptureInventoryScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client answer to OpenCaptureInventoryPacket: opens the capture inventory screen. It
 * carries no payload; the screen reads the Box synced just before it.
 */
public class OpenInventoryScreenPacket {

    public static void encode(OpenInventoryScreenPacket packet, FriendlyByteBuf buf) {}
    public static OpenInventoryScreenPacket decode(FriendlyByteBuf buf) { return new OpenInventoryScreenPacket(); }

    public static void handle(OpenInventoryScreenPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> openInventoryScreen());
        ctx.get().setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    private static void openInventoryScreen() {
        Minecraft.m_91087_().m_91152_(new CaptureInventoryScreen());
    }
}
