// Stand-in for Minecraft 1.20.1: an advancement; the display is null for one that is not shown.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public record Advancement(ResourceLocation m_138327_, DisplayInfo m_138320_) {
}
