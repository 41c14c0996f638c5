/*
 * Turns a stack carrying a saved mob record back into a live entity beside the player, and lists
 * the saved type in the tooltip. On use it reads the "CapturedMobData" compound and resolves its
 * entity type through the Forge registry. It then creates the entity, loads the stored NBT,
 * restores full health, sets ownership through the tamed-mob capability, adds a targeting goal,
 * names the mob and adds it to the level. Each failure before spawning returns the stack as it
 * was, and only a spawn that succeeds shrinks it by one.
 */
package com.melsanex.item;

import com.melsanex.capability.CapturedMobData;
import com.melsanex.capability.TamedMobCapability;
import com.melsanex.network.SummonMembersPacket;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class CapturedMobItem extends Item {

    public CapturedMobItem() {
        super(new Properties().m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // The ServerLevel cast further down depends on this check staying first; when it is true
        // the stack comes back with no change.
        if (level.m_5776_()) {
            return InteractionResultHolder.m_19090_(stack);
        }

        CompoundTag tag = stack.m_41783_();
        // A stack with no tag or without this key fails here and is kept, as does the bare one
        // listed in the creative tab.
        if (tag == null || !tag.m_128441_("CapturedMobData")) {
            return InteractionResultHolder.m_19100_(stack);
        }

        CapturedMobData data = CapturedMobData.load(tag.m_128469_("CapturedMobData"));

        ServerLevel serverLevel = (ServerLevel) level;
        EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(data.getEntityType());
        // When the stored id gives no type, the use fails and the item stays.
        if (entityType == null) return InteractionResultHolder.m_19100_(stack);

        Entity entity = entityType.m_20615_(serverLevel);
        if (entity == null) return InteractionResultHolder.m_19100_(stack);

        // Set position
        entity.m_7678_(player.m_20185_() + 1.5, player.m_20186_(), player.m_20189_() + 1.5, 0, 0);

        // Load full NBT (health, equipment, held items, attributes etc.)
        try {
            // If loading throws, nothing spawns and the item is kept.
            entity.m_20258_(data.getEntityData());
            // Re-apply summoned position after load (NBT may override pos fields)
            entity.m_7678_(player.m_20185_() + 1.5, player.m_20186_(), player.m_20189_() + 1.5, 0, 0);
        } catch (Exception e) {
            // This return comes before the health, capability or stack changes, so a record that
            // will not load leaves the item usable again.
            return InteractionResultHolder.m_19100_(stack);
        }

        // Always set full health
        if (entity instanceof LivingEntity living) {
            // The stored health is overwritten, so a mob saved at 4 of 20 comes back at 20.
            living.m_21153_(living.m_21233_());
        }

        // Apply owner settings from capability
        entity.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(tamed -> {
            // A mob without this capability skips the block and spawns unowned. One with it gets
            // the user's UUID and a false summoned flag, which the lasso depends on because it
            // ignores summoned allies and matches on the owner.
            tamed.setTamed(true);
            tamed.setOwnerUUID(player.m_20148_());
            tamed.setSummoned(false);
        });

        // Re-apply hostile targeting goal (for monsters)
        if (entity instanceof Mob mob) {
            try {
                // Any exception from adding the goal is swallowed, and the spawn then goes ahead
                // without it.
                mob.f_21346_.m_25352_(1,
                        new NearestAttackableTargetGoal<>(
                                mob,
                                Monster.class,
                                true));
            } catch (Exception ignored) {
            }
        }

        // Mark persistent so it doesn't despawn
        if (entity instanceof Mob mob) {
            mob.m_21530_();
        }

        // Give an unnamed mob a short name with a random suffix
        if (entity instanceof LivingEntity le) SummonMembersPacket.setName(le, data.getDisplayName());

        // The entity joins the level only after all setup, so it appears already owned, named and
        // at full health.
        serverLevel.m_7967_(entity);

        // Consume the summoning item
        stack.m_41774_(1);

        player.m_213846_(Component.m_237113_("[Summon] " + data.getDisplayName() + " summoned! (HP Full)"));
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                       List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = stack.m_41783_();
        // The record is parsed again each time the tooltip is built.
        if (tag != null && tag.m_128441_("CapturedMobData")) {
            CapturedMobData data = CapturedMobData.load(tag.m_128469_("CapturedMobData"));
            tooltip.add(Component.m_237113_("Type: " + data.getDisplayName()));
            tooltip.add(Component.m_237113_("Right-click to summon (HP Full)"));
        }
    }
}
