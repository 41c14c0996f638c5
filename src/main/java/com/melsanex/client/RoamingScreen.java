/*
 * Screen showing the allies handed to its constructor, each with its roaming or follow state and a
 * button asking the server to flip that state. The list is fixed for the screen's lifetime.
 * Toggling sends the new state and closes the screen, so the change shows only when the screen is
 * opened again. Up to six entries show at once, paged by arrow buttons that rebuild the buttons.
 */
package com.melsanex.client;

import com.melsanex.network.ModNetwork;
import com.melsanex.network.SyncAliveMobsPacket;
import com.melsanex.network.ToggleRoamingPacket;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * 放浪管理GUI。
 */
@OnlyIn(Dist.CLIENT)
public class RoamingScreen extends Screen {

    private static final int WIDTH = 320;
    private static final int HEIGHT = 220;

    /**
     * Read by index on every rebuild and never refreshed while the screen is open.
     */
    private final List<SyncAliveMobsPacket.AliveMobEntry> entries;
    private int scrollOffset = 0;

    public RoamingScreen(List<SyncAliveMobsPacket.AliveMobEntry> entries) {
        super(Component.m_237113_("Roaming Settings"));
        this.entries = entries;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        buildButtons();
    }

    private void buildButtons() {
        m_169413_();
        int sx = (f_96543_ - WIDTH) / 2;
        int sy = (f_96544_ - HEIGHT) / 2;

        // Rows are 28 px apart from sy + 30, so the sixth row spans sy + 170 to sy + 190, above
        // the Close button at sy + 196.
        int maxDisplay = 6;
        for (int i = 0; i < maxDisplay; i++) {
            int idx = i + scrollOffset;
            if (idx >= entries.size()) break;
            SyncAliveMobsPacket.AliveMobEntry entry = entries.get(idx);

            // 名前表示ボタン
            String label = entry.name() + " [" + (entry.roaming() ? "Roaming" : "Follow") + "]";
            Button btn = Button.m_253074_(Component.m_237113_(label), b -> {})
                .m_252987_(sx + 8, sy + 30 + i * 28, 200, 20)
                .m_253136_();
            m_142416_(btn);

            // 切替ボタン
            String btnLabel = entry.roaming() ? "-> Follow" : "-> Roam";
            int btnColor = entry.roaming() ? 0xFF88FF88 : 0xFFFFAA44;
            Button toggleBtn = Button.m_253074_(Component.m_237113_(btnLabel), b -> {
                // Sends the opposite of the state captured when the button was built: an entry
                // shown as roaming sends false.
                ModNetwork.sendToServer(new ToggleRoamingPacket(entry.uuid(), !entry.roaming()));
                m_7379_();
            })
                .m_252987_(sx + 215, sy + 30 + i * 28, 95, 20)
                .m_253136_();
            m_142416_(toggleBtn);
        }

        // スクロールボタン
        if (scrollOffset > 0) {
            m_142416_(Button.m_253074_(Component.m_237113_("^"), b -> {
                scrollOffset--;
                buildButtons();
            }).m_252987_(sx + WIDTH - 25, sy + 30, 20, 20).m_253136_());
        }
        // The down arrow appears only while entries remain below the page, so scrollOffset stops
        // at size - 6.
        if (scrollOffset + maxDisplay < entries.size()) {
            m_142416_(Button.m_253074_(Component.m_237113_("v"), b -> {
                scrollOffset++;
                buildButtons();
            }).m_252987_(sx + WIDTH - 25, sy + HEIGHT - 30, 20, 20).m_253136_());
        }
        m_142416_(Button.m_253074_(Component.m_237113_("Close"), b -> m_7379_())
            .m_252987_(sx + WIDTH / 2 - 40, sy + HEIGHT - 24, 80, 20).m_253136_());
    }
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        int sx = (f_96543_ - WIDTH) / 2;
        int sy = (f_96544_ - HEIGHT) / 2;
        // The translucent panel is filled before super draws the buttons, so the buttons sit on
        // top.
        graphics.m_280509_(sx, sy, sx + WIDTH, sy + HEIGHT, 0xCC000000);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, sy + 10, 0xFFFFFF);
        if (entries.isEmpty()) {
            graphics.m_280653_(f_96547_, Component.m_237113_("No allies in world"), f_96543_ / 2, sy + 100, 0xAAAAAA);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
    @Override public boolean m_7043_() { return false; }
}
