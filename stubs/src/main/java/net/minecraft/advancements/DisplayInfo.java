// Stand-in for Minecraft 1.20.1: how an advancement is shown: its title (m_14977_) and frame (m_14992_).
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

public record DisplayInfo(Component m_14977_, FrameType m_14992_) {
}
