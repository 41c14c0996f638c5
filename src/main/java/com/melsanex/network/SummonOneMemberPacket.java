/*
 * Summons a single active member of the sender's party, chosen by index into getMemberMobs, two
 * blocks along x from the player. It follows the same rebuild as SummonMembersPacket for one
 * entry: registry type, new entity, stored NBT, full HP, tamed by the sender with summoned and
 * roaming cleared, a goal that targets Monster and a suffixed name. The member is not removed; it
 * is flagged inactive, then the capability is synced and a message sent.
 */
package com.melsanex.network;

import com.melsanex.capability.CapturedMobData;
import com.melsanex.capability.CapturedMobsCapability;
import com.melsanex.capability.TamedMobCapability;

import java.util.List;
import java.util.function.Supplier;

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

public class SummonOneMemberPacket {
    /**
     * Index into the member list, not the box list used by SummonMobPacket.
     */
    private final int index;
    public SummonOneMemberPacket(int index) { this.index = index; }
    public static void encode(SummonOneMemberPacket packet, FriendlyByteBuf buf) { buf.writeInt(packet.index); }
    public static SummonOneMemberPacket decode(FriendlyByteBuf buf) { return new SummonOneMemberPacket(buf.readInt()); }
    public static void handle(SummonOneMemberPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            player.getCapability(CapturedMobsCapability.CAPTURED_MOBS).ifPresent(cap -> {
                List<CapturedMobData> members = cap.getMemberMobs();
                // An out-of-range client index is ignored without a message, and so is a member
                // already out in the world (inactive), as in SummonMembersPacket.
                if (packet.index < 0 || packet.index >= members.size()) return;
                CapturedMobData data = members.get(packet.index);
                if (!data.isActive()) return;
                ServerLevel level = player.m_284548_();
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(data.getEntityType());
                // An unregistered type returns without a message and the member stays active.
                if (type == null) return;
                Entity entity = type.m_20615_(level);
                if (entity == null) return;
                // Offset two blocks on x only; the placement is repeated after the stored data is
                // applied. If applying it throws, nothing is summoned and the member stays active.
                entity.m_7678_(player.m_20185_() + 2, player.m_20186_(), player.m_20189_(), 0, 0);
                try { entity.m_20258_(data.getEntityData()); } catch (Exception e) { return; }
                entity.m_7678_(player.m_20185_() + 2, player.m_20186_(), player.m_20189_(), 0, 0);
                // HP is set to the m_21233_ value, as in the other summon handlers.
                if (entity instanceof LivingEntity le) le.m_21153_(le.m_21233_());
                entity.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(tamed -> {
                    tamed.setTamed(true); tamed.setOwnerUUID(player.m_20148_());
                    tamed.setSummoned(false); tamed.setRoaming(false); // ← ROAMING解除
                });
                if (entity instanceof Mob mob) {
                    try {
                        // Priority 1; an exception while adding is swallowed so the member still
                        // spawns.
                        mob.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(mob, Monster.class, true));
                    } catch (Exception ignored) {}
                }
                // 名前セット
                if (entity instanceof Mob mob) mob.m_21530_();
                // setName keeps an existing name when m_8077_ is true, otherwise adds a random
                // suffix to the first four chars.
                if (entity instanceof LivingEntity living) SummonMembersPacket.setName(living, data.getDisplayName());
                level.m_7967_(entity);
                // Reads the entry again by the same index and flags it inactive, so a repeat
                // request, or SummonMembersPacket, skips it.
                cap.getMemberMobs().get(packet.index).setActive(false);
                // Syncs before the chat message; all failure paths above return before this, so no
                // sync is sent for them.
                ModNetwork.sendToPlayer(new SyncCapturedMobsPacket(cap.serializeNBT()), player);
                player.m_213846_(Component.m_237113_("[Summon] " + data.getDisplayName() + " summoned!"));
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
