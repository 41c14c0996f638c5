// Stand-in for Minecraft 1.20.1: the game window, 427x240 in GUI units.
package com.mojang.blaze3d.platform;

public class Window {
    public int getGuiScaledWidth() { return 427; }
    public int m_85446_() { return 240; }
}
