/*
 * Adds a captured mob to the player's member list only when its cost fits the remaining budget;
 * otherwise it sends the player a chat message and returns false.
 */
package com.melsanex.network;

import com.melsanex.capability.CapturedMobData;
import com.melsanex.capability.CapturedMobsCapability;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CostHelper {
    public static boolean tryAddMember(ServerPlayer player, CapturedMobsCapability.ICapturedMobs cap, CapturedMobData mob) {
        double used = cap.getMemberMobs().stream().mapToDouble(CapturedMobData::getCost).sum();
        double mobCost = mob.getCost();
        // A total exactly equal to the limit is accepted. For example, with a limit of 10, members
        // costing 7.5 and a new mob costing 2.5, the total is 10, which is not over the limit.
        if (used + mobCost > cap.getCostLimit()) {
            player.m_213846_(Component.m_237113_("[Cost] Not enough cost! Need "
                + String.format("%.2f", mobCost) + " / Available: "
                + String.format("%.2f", cap.getCostLimit() - used)));
            return false;
        }
        cap.addMember(mob);
        return true;
    }
}
