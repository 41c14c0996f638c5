/*
 * A placeable block whose use action opens a screen for the player, but only when none of that
 * player's tamed allies is following. It yields its drop only when broken with a tool carrying the
 * enchantment checked in m_6240_. Following is judged from the TamedMobCapability flags: tamed,
 * owned by this player, and neither roaming nor summoned.
 */
package com.melsanex.block;

import com.melsanex.capability.TamedMobCapability;
import com.melsanex.network.ModNetwork;
import com.melsanex.network.OpenComputerScreenPacket;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public class ComputerBlock extends Block {

    public ComputerBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283906_)
                .m_60913_(3.5f, 6.0f)
                .m_60918_(SoundType.f_56743_)
                .m_60999_()
        );
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        // When m_5776_ is true the call returns SUCCESS at once; the follower check and the packet
        // happen only on the other branch.
        if (level.m_5776_()) return InteractionResult.SUCCESS;
        if (player instanceof ServerPlayer sp) {
            // Server-side check: refuse to open while any of the player's allies is following
            boolean hasFollower = false;
            UUID playerUUID = player.m_20148_();
            if (level instanceof ServerLevel sl) {
                // Scans every entity the ServerLevel yields and stops at the first match, so cost
                // grows with the entity count. If the level is not a ServerLevel, no scan runs and
                // the screen opens.
                for (Entity e : sl.m_8583_()) {
                    if (e instanceof LivingEntity le) {
                        // A one-element array lets the capability lambda set a flag, since a
                        // lambda cannot assign a local variable. Entities without the capability
                        // leave it false.
                        boolean[] follow = {false};
                        le.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(t -> {
                            if (t.isTamed() && playerUUID.equals(t.getOwnerUUID())
                                    && !t.isRoaming() && !t.isSummoned()) {
                                follow[0] = true;
                            }
                        });
                        if (follow[0]) { hasFollower = true; break; }
                    }
                }
            }
            if (hasFollower) {
                player.m_213846_(Component.m_237113_(
                        "[Computer] Cannot open while allies are following! Recall them first (H key)."));
                return InteractionResult.CONSUME;
            }
            // The screen opens by sending OpenComputerScreenPacket to this player. A player that
            // is not a ServerPlayer falls through to the final CONSUME with nothing sent.
            ModNetwork.sendToPlayer(new OpenComputerScreenPacket(), sp);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.CONSUME;
    }

    // Only drops when mined with Silk Touch
    @Override
    public void m_6240_(Level level, Player player, BlockPos pos, BlockState state, BlockEntity be, ItemStack tool) {
        // Any level above zero counts; when the check fails super is not called, so nothing drops.
        boolean hasSilkTouch = EnchantmentHelper.m_44843_(Enchantments.f_44985_, tool) > 0;
        if (hasSilkTouch) {
            super.m_6240_(level, player, pos, state, be, tool);
        }
    }
}
