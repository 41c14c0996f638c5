/*
 * Tries to summon each active member of the sender's party at once, spread on a 3-block circle
 * around the player. For each entry it resolves the entity type from the Forge registry, creates
 * the entity, loads its stored NBT, refills HP, marks it tamed by the sender with summoned and
 * roaming cleared, adds a goal that targets Monster, names it through setName and adds it to the
 * level, then flags the entry inactive. After the loop the capability is synced to the client and
 * the count reported. setName is shared with SummonMobPacket and SummonOneMemberPacket.
 */
package com.melsanex.network;

import com.melsanex.capability.CapturedMobData;
import com.melsanex.capability.CapturedMobsCapability;
import com.melsanex.capability.TamedMobCapability;

import java.util.List;
import java.util.Random;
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

public class SummonMembersPacket {

    public SummonMembersPacket() {}

    public static void encode(SummonMembersPacket packet, FriendlyByteBuf buf) {}
    public static SummonMembersPacket decode(FriendlyByteBuf buf) { return new SummonMembersPacket(); }

    public static void handle(SummonMembersPacket packet,
            Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.getCapability(CapturedMobsCapability.CAPTURED_MOBS).ifPresent(cap -> {
                List<CapturedMobData> members = cap.getMemberMobs();
                // Only entries with isActive true are taken; the size of this filtered list sets
                // the angle step below.
                List<CapturedMobData> toSummon = members.stream()
                        .filter(CapturedMobData::isActive).toList();

                if (toSummon.isEmpty()) {
                    player.m_213846_(Component.m_237113_("[Member] No members to summon!"));
                    return;
                }

                ServerLevel level = player.m_284548_();
                int count = 0;
                // Angle in radians, starting at 0 so the first member lands 3 blocks along +x.
                double angle = 0;
                for (CapturedMobData data : toSummon) {
                    EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(data.getEntityType());
                    // An unregistered type is skipped without counting and without advancing the
                    // angle.
                    if (type == null) continue;
                    Entity entity = type.m_20615_(level);
                    if (entity == null) continue;

                    // プレイヤーの周囲に均等配置（3ブロック半径）
                    double ox = Math.cos(angle) * 3.0;
                    double oz = Math.sin(angle) * 3.0;
                    // Step is a full turn over the number chosen: 4 members land at offsets (3,0),
                    // (0,3), (-3,0), (0,-3). Entries of an unknown type don't advance the angle,
                    // leaving the gap at the end.
                    angle += Math.PI * 2 / Math.max(1, toSummon.size());

                    entity.m_7678_(player.m_20185_() + ox, player.m_20186_(), player.m_20189_() + oz, 0, 0);
                    // The angle has already advanced here, so a member whose data fails to load
                    // leaves an empty slot on the circle.
                    try { entity.m_20258_(data.getEntityData()); } catch (Exception e) { continue; }
                    // Placed again after the stored data is applied, as that data may set its own
                    // position; a member whose data throws while applying is skipped.
                    entity.m_7678_(player.m_20185_() + ox, player.m_20186_(), player.m_20189_() + oz, 0, 0);

                    // HP is set to the m_21233_ value, matching the "HP Full" refill in
                    // SummonMobPacket.
                    if (entity instanceof LivingEntity le) le.m_21153_(le.m_21233_());

                    entity.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(tamed -> {
                        tamed.setTamed(true);
                        tamed.setOwnerUUID(player.m_20148_());
                        tamed.setSummoned(false);
                        tamed.setRoaming(false);
                    });

                    if (entity instanceof Mob mob) {
                        mob.m_21530_();
                        try {
                            // Added at priority 1; an exception while adding is swallowed so the
                            // member still spawns.
                            mob.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(
                                    mob, Monster.class, true));
                        } catch (Exception ignored) {}
                        setName(mob, data.getDisplayName());
                    }

                    level.m_7967_(entity);
                    // The entry stays in the member list but is inactive, so the filter above
                    // skips it on the next request.
                    data.setActive(false);
                    count++;
                }

                // Synced and reported even when count is 0, for example when every chosen entry
                // failed to load.
                ModNetwork.sendToPlayer(new SyncCapturedMobsPacket(cap.serializeNBT()), player);
                player.m_213846_(Component.m_237113_(
                        "[Member] " + count + " member(s) summoned!"));
            });
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * One suffix is picked at random for each new name.
     */
    private static final String[] SUFFIXES = {"さん","くん","ちゃん","丸","将","氏"};

    public static void setName(LivingEntity e, String base) {
        // When m_8077_ returns true the entity is left as it is and no name is given.
        if (e.m_8077_()) return;
        // Cut to the first four chars: a base of "Zombie" becomes "Zomb" plus a suffix, such as
        // "Zombくん"; bases of four or fewer chars are used whole.
        String shortName = base.length() > 4 ? base.substring(0, 4) : base;
        String allyName = shortName + SUFFIXES[new Random().nextInt(SUFFIXES.length)];
        e.m_6593_(Component.m_237113_(allyName));
        e.m_20340_(true);
    }
}
