/*
 * Carries the player's whole captured-mobs capability as one NBT tag from server to client, where
 * it replaces the client's copy. The server sends it after changes such as a deployment, and the
 * client applies it on the main thread.
 */
package com.melsanex.network;

import com.melsanex.capability.CapturedMobsCapability;
import com.melsanex.client.CaptureInventoryScreen;
import com.melsanex.client.ComputerScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

public class SyncCapturedMobsPacket {

    /**
     * The full serialized capability, not a change set; the client overwrites its state with it.
     */
    private final CompoundTag data;

    public SyncCapturedMobsPacket(CompoundTag data) {
        this.data = data;
    }

    public static void encode(SyncCapturedMobsPacket packet, FriendlyByteBuf buf) {
        buf.m_130079_(packet.data);
    }

    public static SyncCapturedMobsPacket decode(FriendlyByteBuf buf) {
        return new SyncCapturedMobsPacket(buf.m_130260_());
    }

    public static void handle(SyncCapturedMobsPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> applySync(packet.data));
        ctx.get().setPacketHandled(true);
    }

    /**
     * If the local player does not exist yet, the sync is dropped. An open Computer or capture
     * inventory screen is built again from the synced lists, so its buttons send positions in them.
     */
    @OnlyIn(Dist.CLIENT)
    private static void applySync(CompoundTag data) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        player.getCapability(CapturedMobsCapability.CAPTURED_MOBS).ifPresent(cap -> {
            // Deserializing replaces the client lists, so indices used by later requests refer to
            // this synced order.
            cap.deserializeNBT(data);
        });
        Minecraft mc = Minecraft.m_91087_();
        // Other screens are left as they are.
        if (mc.f_91080_ instanceof ComputerScreen || mc.f_91080_ instanceof CaptureInventoryScreen) mc.m_91152_(mc.f_91080_);
    }
}
