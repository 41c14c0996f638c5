// Stand-in for Minecraft 1.20.1: a button; it keeps its label and action, and prints its label when drawn.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button {
    private final Component message;
    private final OnPress onPress;
    private final int x, y;

    private Button(Component message, OnPress onPress, int x, int y) {
        this.message = message;
        this.onPress = onPress;
        this.x = x;
        this.y = y;
    }

    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public String getLabel() { return message.getString(); }
    public void onPress() { onPress.onPress(this); }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        System.out.printf("  button [%s] %d,%d%n", getLabel(), x, y);
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /**
         * Width and height are dropped here, whereas the real builder keeps them as the button's
         * size.
         */
        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Button m_253136_() { return new Button(message, onPress, x, y); }
    }
}
