/*
 * Raises a player's capture cost limit by 0.3 when they earn an advancement that is not under
 * recipes/, has display info and a TASK, GOAL or CHALLENGE frame, and has a non-blank title. The
 * new limit is announced in chat, and the whole captured-mobs capability is sent to that player so
 * the client copy matches.
 */
package com.melsanex.event;

import com.melsanex.capability.CapturedMobsCapability;
import com.melsanex.network.ModNetwork;
import com.melsanex.network.SyncCapturedMobsPacket;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.advancements.FrameType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class AdvancementCostHandler {

    @SubscribeEvent
    public void onAdvancement(AdvancementEvent.AdvancementEarnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        Advancement adv = event.getAdvancement();
        ResourceLocation id = adv.m_138327_();

        // recipes/* は除外
        if (id.m_135815_().startsWith("recipes/")) return;

        // DisplayInfoがない場合はスキップ
        DisplayInfo display = adv.m_138320_();
        if (display == null) return;

        // FrameType（TASK/GOAL/CHALLENGE）かつDisplayInfoが存在するものが対象
        FrameType frame = display.m_14992_();
        if (frame != FrameType.TASK && frame != FrameType.GOAL && frame != FrameType.CHALLENGE) return;

        // タイトルが空のものはスキップ
        String title = display.m_14977_().getString().trim();
        if (title.isEmpty()) return;

        player.getCapability(CapturedMobsCapability.CAPTURED_MOBS).ifPresent(cap -> {
            // Rounding to two decimals after each add keeps floating error from building up over
            // many advancements: from 1.0, (1.0 + 0.3) * 100 rounds to 130, giving 1.3, and the
            // later steps give 1.6 and 1.9. The chat line then shows one decimal with %.1f.
            double newLimit = Math.round((cap.getCostLimit() + 0.3) * 100.0) / 100.0;
            cap.setCostLimit(newLimit);
            player.m_213846_(Component.m_237113_(
                "[Cost] Advancement \"" + title + "\"! Cost limit: " + String.format("%.1f", newLimit)));
            ModNetwork.sendToPlayer(new SyncCapturedMobsPacket(cap.serializeNBT()), player);
        });
    }
}
