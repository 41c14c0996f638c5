/*
 * Lists captured mobs from the CAPTURED_MOBS capability of mc.f_91074_ and gives each visible
 * entry a summon button and a carry button, which send the entry's list position to the server.
 * m_7856_ copies the list through refreshMobs and then calls buildButtons. buildButtons clears the
 * widgets with m_169413_ and lays out up to five rows starting at scrollOffset. Every scroll or
 * carry click rebuilds the whole set the same way. m_88315_ paints the panel and the empty-list
 * message from the same mobs field, so refreshMobs has to run before the first draw.
 */
package com.melsanex.client;

import com.melsanex.capability.CapturedMobData;
import com.melsanex.capability.CapturedMobsCapability;
import com.melsanex.network.ModNetwork;
import com.melsanex.network.MoveToInventoryPacket;
import com.melsanex.network.SummonMobPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Captured MOB list GUI: summon a MOB or move it to the carried inventory. */
@OnlyIn(Dist.CLIENT)
public class CaptureInventoryScreen extends Screen {
    /**
     * The panel is centred: buildButtons and m_88315_ both place its corner at half the leftover
     * space, e.g. (500 - 300) / 2 = 100 on the x axis.
     */
    private static final int WIDTH = 300, HEIGHT = 200;
    /**
     * Position in mobs of the entry shown in row 0. The down button only appears while
     * scrollOffset + 5 < mobs.size(), and the up button only while scrollOffset is above 0.
     */
    private int scrollOffset = 0;
    private List<CapturedMobData> mobs;

    public CaptureInventoryScreen() {
        super(Component.m_237113_("Captured MOB Inventory"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        refreshMobs();
        buildButtons();
    }

    private void refreshMobs() {
        Minecraft mc = Minecraft.m_91087_();
        // With no f_91074_ the list is empty, so only the close button and the empty-list message
        // appear.
        if (mc.f_91074_ == null) { mobs = List.of(); return; }
        // A copy, so the positions the buttons send stay fixed until the next sync from the server
        // builds the screen again.
        mobs = mc.f_91074_.getCapability(CapturedMobsCapability.CAPTURED_MOBS)
                .map(cap -> List.copyOf(cap.getCapturedMobs()))
                .orElse(List.of());
    }

    private void buildButtons() {
        m_169413_();
        int startX = (this.f_96543_ - WIDTH) / 2;
        int startY = (this.f_96544_ - HEIGHT) / 2;
        // Rows are 28 pixels apart from startY + 30, so the fifth row ends at startY + 162, above
        // the close button at startY + 175.
        int maxDisplay = 5;

        for (int i = 0; i < maxDisplay; i++) {
            // idx is the position in mobs, not the row number: with scrollOffset 2, row 0 sends
            // position 2. Each lambda captures its own idx.
            int idx = i + scrollOffset;
            if (idx >= mobs.size()) break;
            CapturedMobData data = mobs.get(idx);

            // Summon button
            this.m_142416_(Button.m_253074_(
                            Component.m_237113_("Summon: " + data.getDisplayName()),
                            btn -> {
                                ModNetwork.sendToServer(new SummonMobPacket(idx));
                                this.m_7379_();
                            })
                    .m_252987_(startX + 10, startY + 30 + i * 28, 180, 20)
                    .m_253136_());

            // Move to inventory button
            this.m_142416_(Button.m_253074_(
                            Component.m_237113_("->Carry"),
                            btn -> {
                                // The request holds only the position, so it refers to the list as
                                // copied at the last refresh. The screen then re-reads the
                                // capability and rebuilds, keeping scrollOffset.
                                ModNetwork.sendToServer(new MoveToInventoryPacket(idx));
                                // Refresh after move
                                refreshMobs();
                                buildButtons();
                            })
                    .m_252987_(startX + 200, startY + 30 + i * 28, 90, 20)
                    .m_253136_());
        }

        // Scroll up
        if (scrollOffset > 0) {
            this.m_142416_(Button.m_253074_(Component.m_237113_("^"),
                            btn -> { scrollOffset--; buildButtons(); })
                    .m_252987_(startX + WIDTH - 30, startY + 30, 20, 20).m_253136_());
        }
        // Scroll down
        if (scrollOffset + maxDisplay < mobs.size()) {
            // With 7 mobs, offset 0 shows entries 0 to 4 along with v. After two clicks the offset
            // is 2 and rows show 2 to 6; 2 + 5 is no longer below 7, so v disappears.
            this.m_142416_(Button.m_253074_(Component.m_237113_("v"),
                            btn -> { scrollOffset++; buildButtons(); })
                    .m_252987_(startX + WIDTH - 30, startY + HEIGHT - 30, 20, 20).m_253136_());
        }

        // Close button
        this.m_142416_(Button.m_253074_(Component.m_237113_("Close"),
                        btn -> this.m_7379_())
                .m_252987_(startX + WIDTH / 2 - 40, startY + HEIGHT - 25, 80, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        int startX = (this.f_96543_ - WIDTH) / 2;
        int startY = (this.f_96544_ - HEIGHT) / 2;

        graphics.m_280509_(startX, startY, startX + WIDTH, startY + HEIGHT, 0xCC000000);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, startY + 10, 0xFFFFFF);

        // The message sits at startY + 90, inside the area the rows would use, and appears only
        // when there are no rows.
        if (mobs.isEmpty()) {
            graphics.m_280653_(this.f_96547_, Component.m_237113_("No captured MOBs"),
                    this.f_96543_ / 2, startY + 90, 0xAAAAAA);
        }

        // The superclass call comes after the fill, so the buttons are drawn on top of the dark
        // panel.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() { return false; }
}
