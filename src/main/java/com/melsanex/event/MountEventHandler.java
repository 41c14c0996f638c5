/*
 * Links a player to the tamed mob they ride, for both damage and attacks. On the server, an attack
 * on a player riding a LivingEntity they have tamed is cancelled, and the same source and amount
 * are applied to the mount instead. On the other side of the level check, a left click on empty
 * air while riding sends a MountAttackPacket to the server.
 */
package com.melsanex.event;

import com.melsanex.capability.TamedMobCapability;
import com.melsanex.network.ModNetwork;
import com.melsanex.network.MountAttackPacket;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class MountEventHandler {

    // 自分の使い魔に騎乗中に攻撃を受けたら全ダメージを騎乗物へ転送（プレイヤー自身はダメージを受けない）
    @SubscribeEvent
    public void onPlayerReceiveDamage(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;
        Entity vehicle = player.m_20202_();
        if (!(vehicle instanceof LivingEntity mountLiving)) return;
        UUID playerUUID = player.m_20148_();
        // A one-element array lets the capability lambda set the flag. With no capability the flag
        // stays false and the player is hurt normally.
        boolean[] isTamedMount = {false};
        mountLiving.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(t -> {
            if (t.isTamed() && playerUUID.equals(t.getOwnerUUID())) isTamedMount[0] = true;
        });
        if (!isTamedMount[0]) return;
        event.setCanceled(true);
        mountLiving.m_6469_(event.getSource(), event.getAmount());
    }

    // 騎乗中に何もない所を左クリックしたらMountAttackPacketを送信
    @SubscribeEvent
    public void onLeftClickEmpty(PlayerInteractEvent.LeftClickEmpty event) {
        Player player = event.getEntity();
        if (!player.m_9236_().m_5776_()) return; // クライアント側のみ
        if (player.m_20202_() == null) return;
        ModNetwork.sendToServer(new MountAttackPacket());
    }
}
