// Stand-in for Minecraft 1.20.1: an advancement: its id (m_138327_) and display (m_138320_), null when not shown.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public record Advancement(ResourceLocation m_138327_, DisplayInfo m_138320_) {
}
