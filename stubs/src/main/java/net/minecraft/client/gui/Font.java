// Stand-in for Minecraft 1.20.1: the font (text is printed, not drawn).
package net.minecraft.client.gui;

public class Font {
}
