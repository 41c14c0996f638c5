// Stand-in for Minecraft 1.20.1: stands in for the screen by printing each string drawn, with its
// position and colour. Fills print nothing.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {}

    public int m_280137_(Font font, String text, int x, int y, int color) { return m_280488_(font, text, x, y, color); }
    public int m_280653_(Font font, Component text, int x, int y, int color) { return m_280488_(font, text.getString(), x, y, color); }
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { return m_280488_(font, text, x, y, color); }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        System.out.printf("  text \"%s\" %d,%d #%06X%n", text, x, y, color & 0xFFFFFF);
        return x + text.length() * 6;
    }
}
