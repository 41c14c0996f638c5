/*
 * Sets up one Forge SimpleChannel for the mod and registers each packet class on it with its
 * encoder, decoder, handler and fixed direction. Each registration takes the next number from a
 * shared counter, and that number identifies the packet type on the wire. Client and server must
 * therefore call register in the same order before any packet is sent. The two helpers wrap the
 * channel for client-to-server traffic and for server-to-one-player traffic.
 */
package com.melsanex.network;

import com.melsanex.MelsaNexMod;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModNetwork {
    /**
     * The client and server each check the other's string by equality when connecting, and a
     * mismatch refuses the connection. A peer without this channel also fails, because neither
     * predicate accepts anything but this exact value.
     */
    private static final String PROTOCOL_VERSION = "10";
    /**
     * The channel is named MOD_ID:main. The supplier gives the version that is sent, and the two
     * equals predicates are the client-side and server-side accept checks.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(MelsaNexMod.MOD_ID, "main"),
            () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

    /**
     * This counter is never reset, so the order of reg calls alone decides each discriminator:
     * SummonMobPacket gets 0 and SummonBoxRoamingPacket, the 26th call, gets 25.
     */
    private static int id = 0;

    /**
     * Inserting or reordering a line shifts the id of every packet after it. Both sides then have
     * to run the same build, or packets decode as the wrong type.
     */
    public static void register() {
        reg(SummonMobPacket.class, SummonMobPacket::encode, SummonMobPacket::decode, SummonMobPacket::handle, true);
        reg(RecallAllMobsPacket.class, RecallAllMobsPacket::encode, RecallAllMobsPacket::decode, RecallAllMobsPacket::handle, true);
        reg(OpenCaptureInventoryPacket.class, OpenCaptureInventoryPacket::encode, OpenCaptureInventoryPacket::decode, OpenCaptureInventoryPacket::handle, true);
        reg(MoveToInventoryPacket.class, MoveToInventoryPacket::encode, MoveToInventoryPacket::decode, MoveToInventoryPacket::handle, true);
        reg(SyncCapturedMobsPacket.class, SyncCapturedMobsPacket::encode, SyncCapturedMobsPacket::decode, SyncCapturedMobsPacket::handle, false);
        reg(OpenInventoryScreenPacket.class, OpenInventoryScreenPacket::encode, OpenInventoryScreenPacket::decode, OpenInventoryScreenPacket::handle, false);
        reg(OpenRoamingScreenPacket.class, OpenRoamingScreenPacket::encode, OpenRoamingScreenPacket::decode, OpenRoamingScreenPacket::handle, true);
        reg(SyncAliveMobsPacket.class, SyncAliveMobsPacket::encode, SyncAliveMobsPacket::decode, SyncAliveMobsPacket::handle, false);
        reg(ToggleRoamingPacket.class, ToggleRoamingPacket::encode, ToggleRoamingPacket::decode, ToggleRoamingPacket::handle, true);
        reg(RideMobPacket.class, RideMobPacket::encode, RideMobPacket::decode, RideMobPacket::handle, true);
        reg(RideAttackPacket.class, RideAttackPacket::encode, RideAttackPacket::decode, RideAttackPacket::handle, true);
        reg(RideMovePacket.class, RideMovePacket::encode, RideMovePacket::decode, RideMovePacket::handle, true);
        reg(MountAttackPacket.class, MountAttackPacket::encode, MountAttackPacket::decode, MountAttackPacket::handle, true);
        reg(RideInputPacket.class, RideInputPacket::encode, RideInputPacket::decode, RideInputPacket::handle, true);
        reg(ToggleGlowingPacket.class, ToggleGlowingPacket::encode, ToggleGlowingPacket::decode, ToggleGlowingPacket::handle, true);
        reg(OpenComputerScreenPacket.class, OpenComputerScreenPacket::encode, OpenComputerScreenPacket::decode, OpenComputerScreenPacket::handle, false);
        reg(MoveToMemberPacket.class, MoveToMemberPacket::encode, MoveToMemberPacket::decode, MoveToMemberPacket::handle, true);
        reg(MoveToBoxPacket.class, MoveToBoxPacket::encode, MoveToBoxPacket::decode, MoveToBoxPacket::handle, true);
        reg(SummonMembersPacket.class, SummonMembersPacket::encode, SummonMembersPacket::decode, SummonMembersPacket::handle, true);
        reg(OpenMemberScreenPacket.class, OpenMemberScreenPacket::encode, OpenMemberScreenPacket::decode, OpenMemberScreenPacket::handle, false);
        reg(SummonOneMemberPacket.class, SummonOneMemberPacket::encode, SummonOneMemberPacket::decode, SummonOneMemberPacket::handle, true);
        reg(SummonRoamingMemberPacket.class, SummonRoamingMemberPacket::encode, SummonRoamingMemberPacket::decode, SummonRoamingMemberPacket::handle, true);
        reg(SummonAllRoamingPacket.class, SummonAllRoamingPacket::encode, SummonAllRoamingPacket::decode, SummonAllRoamingPacket::handle, true);
        reg(MoveToRoamingPacket.class, MoveToRoamingPacket::encode, MoveToRoamingPacket::decode, MoveToRoamingPacket::handle, true);
        reg(MoveRoamingToBoxPacket.class, MoveRoamingToBoxPacket::encode, MoveRoamingToBoxPacket::decode, MoveRoamingToBoxPacket::handle, true);
        reg(SummonBoxRoamingPacket.class, SummonBoxRoamingPacket::encode, SummonBoxRoamingPacket::decode, SummonBoxRoamingPacket::handle, true);
    }

    /**
     * The direction is wrapped in Optional so the channel only accepts each packet travelling its
     * declared way. A client-to-server packet that arrives at a client is not handled.
     */
    private static <T> void reg(Class<T> cls, BiConsumer<T, FriendlyByteBuf> enc, Function<FriendlyByteBuf, T> dec, BiConsumer<T, Supplier<NetworkEvent.Context>> handler, boolean toServer) {
        // The post-increment gives the first registration id 0 and leaves the counter ready for
        // the next one.
        CHANNEL.registerMessage(id++, cls, enc, dec, handler, Optional.of(toServer ? NetworkDirection.PLAY_TO_SERVER : NetworkDirection.PLAY_TO_CLIENT));
    }

    /**
     * Intended for client code. The argument has to be an instance of one of the classes
     * registered above for the channel to encode it.
     */
    public static void sendToServer(Object p) { CHANNEL.sendToServer(p); }
    /**
     * PacketDistributor.PLAYER limits delivery to the given player's connection only.
     */
    public static void sendToPlayer(Object p, ServerPlayer player) { CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), p); }
}
