/*
 * Summons one entry from the sender's captured-mob box, chosen by index, two blocks off the player
 * on both x and z. The handler rebuilds the entity from the registry type and stored NBT, refills
 * HP, marks it tamed by the sender, adds a goal that targets Monster, names it with
 * SummonMembersPacket.setName and adds it to the level. Only after that is the entry removed from
 * the box and the capability synced. Any lookup, creation or load failure returns early with the
 * box unchanged and no message.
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

public class SummonMobPacket {

    /**
     * Index into getCapturedMobs (the box), not into the member list that SummonOneMemberPacket
     * uses.
     */
    private final int index;

    public SummonMobPacket(int index) {
        this.index = index;
    }

    public static void encode(SummonMobPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.index);
    }

    public static SummonMobPacket decode(FriendlyByteBuf buf) {
        return new SummonMobPacket(buf.readInt());
    }

    public static void handle(SummonMobPacket packet,
            Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.getCapability(CapturedMobsCapability.CAPTURED_MOBS).ifPresent(cap -> {
                List<CapturedMobData> mobs = cap.getCapturedMobs();
                // Out-of-range indices from the client are ignored silently.
                if (packet.index < 0 || packet.index >= mobs.size()) return;

                // Held before removeMob so the message below can still read the display name.
                CapturedMobData data = mobs.get(packet.index);
                ServerLevel level = player.m_284548_();

                // EntityType復元
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(data.getEntityType());
                // An unregistered type returns without a message; the entry stays in the box.
                if (type == null) return;

                Entity entity = type.m_20615_(level);
                if (entity == null) return;

                // プレイヤーの近くに配置
                entity.m_7678_(player.m_20185_() + 2, player.m_20186_(), player.m_20189_() + 2, 0, 0);

                // NBTデータを適用（位置は後で上書き）
                try {
                    // If applying the stored data throws, nothing is summoned and the entry stays
                    // in the box.
                    entity.m_20258_(data.getEntityData());
                    // 位置を上書き（load後にリセット）
                    entity.m_7678_(player.m_20185_() + 2, player.m_20186_(), player.m_20189_() + 2, 0, 0);
                } catch (Exception e) { return; }

                // HPを回復させる
                if (entity instanceof LivingEntity le) {
                    le.m_21153_(le.m_21233_());
                }

                // TamedMob capabilityを付与
                entity.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(tamed -> {
                    tamed.setTamed(true);
                    tamed.setOwnerUUID(player.m_20148_());
                    // Unlike the member summons, setRoaming is not called here.
                    tamed.setSummoned(false);
                });

                // Mobならモンスターを狙うゴールを追加
                if (entity instanceof Mob mob) {
                    try {
                        // Priority 1; an exception while adding the goal is swallowed so the
                        // summon goes on.
                        mob.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(
                                mob,
                                Monster.class,
                                true
                        ));
                    } catch (Exception ignored) {}
                }

                if (entity instanceof Mob mob) mob.m_21530_();
                // ランダムな後尾名をセット
                if (entity instanceof LivingEntity living) SummonMembersPacket.setName(living, data.getDisplayName());
                level.m_7967_(entity);

                // キャプチャリストから削除
                cap.removeMob(packet.index);

                player.m_213846_(Component.m_237113_(
                        "[Summon] " + data.getDisplayName() + " summoned! (HP Full)"));

                // GUI更新
                ModNetwork.sendToPlayer(new SyncCapturedMobsPacket(cap.serializeNBT()), player);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
