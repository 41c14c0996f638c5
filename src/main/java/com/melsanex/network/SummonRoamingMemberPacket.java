/*
 * Handles a client request to deploy one stored party member, chosen by its position in the
 * player's member list, as a roaming ally next to the player. The handler runs on the server
 * thread and calls spawnRoaming. Only after a successful spawn does it remove that member and send
 * the whole captured-mobs capability back in a SyncCapturedMobsPacket, so the client's list and
 * indices match the server's. spawnRoaming rebuilds the entity from its stored type and saved
 * data, restores its health, marks it tamed by the player and adds a target goal against monsters.
 */
package com.melsanex.network;

import com.melsanex.capability.CapturedMobData;
import com.melsanex.capability.CapturedMobsCapability;
import com.melsanex.capability.TamedMobCapability;

import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class SummonRoamingMemberPacket {

    /**
     * Zero-based position in the member list as the client saw it; it is checked against the
     * server's list on arrival, so a stale or out-of-range value does nothing.
     */
    private final int index;
    /**
     * One of these is appended to a shortened name when an unnamed living ally is spawned.
     */
    private static final String[] SUFFIXES = {
            "さん", "くん", "ちゃん", "君", "氏",
            "殿", "丸", "坊", "将", "丁"
    };
    private static final Random RAND = new Random();

    public SummonRoamingMemberPacket(int index) {
        this.index = index;
    }

    /**
     * The wire format is a single int; decode must read exactly what encode writes.
     */
    public static void encode(SummonRoamingMemberPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.index);
    }

    public static SummonRoamingMemberPacket decode(FriendlyByteBuf buf) {
        return new SummonRoamingMemberPacket(buf.readInt());
    }

    public static void handle(SummonRoamingMemberPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.getCapability(CapturedMobsCapability.CAPTURED_MOBS).ifPresent(cap -> {
                List<CapturedMobData> members = cap.getMemberMobs();
                if (packet.index < 0 || packet.index >= members.size()) return;

                CapturedMobData data = members.get(packet.index);
                // A member that cannot be spawned stays in the list.
                if (!spawnRoamingData(player, data)) return;
                // Removal by the same index happens after the spawn, so later members shift down:
                // deploying index 1 of [A, B, C] leaves [A, C], which the sync below sends to the
                // client.
                cap.removeMember(packet.index);

                ModNetwork.sendToPlayer(new SyncCapturedMobsPacket(cap.serializeNBT()), player);
                player.m_213846_(Component.m_237113_("[Deploy] " + data.getDisplayName() + " deployed (Roaming)."));
            });
        });
        // Marked handled at once; the queued work runs later on the server thread.
        ctx.get().setPacketHandled(true);
    }

    public static boolean spawnRoamingData(ServerPlayer player, CapturedMobData data) {
        return spawnRoaming(player, data, true);
    }

    /**
     * Roaming and glow are set as opposites: a roaming deployment has glow disabled, a non-roaming
     * one has it enabled. Returns false, with nothing spawned, when the stored mob can't be made.
     */
    public static boolean spawnRoaming(ServerPlayer player, CapturedMobData data, boolean roaming) {
        ServerLevel level = player.m_284548_();

        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(data.getEntityType());
        if (type == null) return false;

        Entity entity = type.m_20615_(level);
        if (entity == null) return false;

        // Saved entity data is applied only to members not marked dead; a dead member comes back
        // as a default entity of the same type. If applying it throws, nothing is spawned.
        if (!data.isDead()) {
            try {
                // Works on a copy, so the stored member data is left unchanged; DeathTime and
                // Health are dropped and Air is set to 300 before loading.
                CompoundTag nbt = data.getEntityData().m_6426_();
                nbt.m_128473_("DeathTime");
                nbt.m_128473_("Health");
                nbt.m_128376_("Air", (short) 300);
                entity.m_20258_(nbt);
            } catch (Exception e) { return false; }
        }

        // Placed two blocks along X from the player at the same height, with yaw 0 and pitch 0.
        entity.m_7678_(player.m_20185_() + 2, player.m_20186_(), player.m_20189_(), 0, 0);

        if (entity instanceof LivingEntity living) {
            // Clears the death time and sets health to maximum, also for dead members that got no
            // saved data.
            living.f_20919_ = 0;
            living.m_21153_(living.m_21233_());

            setAllyName(living, data.getDisplayName());

            // Keeps the deployed mob from despawning.
            if (entity instanceof Mob mob) mob.m_21530_();
        }

        entity.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(cap -> {
            cap.setTamed(true);
            cap.setOwnerUUID(player.m_20148_());
            cap.setSummoned(false);
            cap.setRoaming(roaming);
            cap.setGlowingEnabled(!roaming);
        });

        if (entity instanceof Mob mob) {
            try {
                // Priority-1 target goal against any Monster; a failure here is ignored, so the
                // spawn still goes ahead.
                mob.f_21346_.m_25352_(1,
                        new NearestAttackableTargetGoal<>(
                                mob, Monster.class, true
                        ));
            } catch (Exception ignored) {}
        }

        // The result of adding the entity to the level is returned, and on false the caller keeps
        // the member in the list.
        return level.m_7967_(entity);
    }

    private static void setAllyName(LivingEntity entity, String baseName) {
        // A mob that already has a custom name, for example from its saved data, keeps it.
        if (entity.m_8077_()) return;
        // Keeps at most four characters, so "Zombie" becomes "Zomb" plus a random suffix such as
        // "丸".
        String shortName = baseName.length() > 4 ? baseName.substring(0, 4) : baseName;
        String suffix = SUFFIXES[RAND.nextInt(SUFFIXES.length)];
        String allyName = shortName + suffix;
        entity.m_6593_(Component.m_237113_(allyName));
        entity.m_20340_(true);
    }
}
