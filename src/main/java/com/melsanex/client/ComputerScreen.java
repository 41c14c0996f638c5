/*
 * Client screen that splits the CAPTURED_MOBS capability into two scrolling columns, captured mobs
 * on the left and member mobs on the right, with a cost total for the members. m_7856_ runs
 * refresh, which copies both lists and the cost limit, then buildWidgets, which clears and
 * rebuilds every button from those copies and the two scroll offsets. Row buttons send the row's
 * list position to the server. Move clicks re-read and rebuild at once, while summon and roam
 * clicks close the screen. m_88315_ draws the panel, then the buttons, then red markers over dead
 * left-column rows.
 */
package com.melsanex.client;

import com.melsanex.capability.CapturedMobData;
import com.melsanex.capability.CapturedMobsCapability;
import com.melsanex.network.ModNetwork;
import com.melsanex.network.MoveToBoxPacket;
import com.melsanex.network.MoveToMemberPacket;
import com.melsanex.network.SummonBoxRoamingPacket;
import com.melsanex.network.SummonMembersPacket;
import com.melsanex.network.SummonOneMemberPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Computer GUI: manage BOX, MEMBERS, and roaming deployments. */
@OnlyIn(Dist.CLIENT)
public class ComputerScreen extends Screen {

    // Layout constants
    private static final int ROW_H   = 22;
    /**
     * Each column shows at most 6 rows. With ROW_H 22 the list area is 132 high, so H = 38 + 132 +
     * 30 = 200.
     */
    private static final int MAX_ROWS = 6;
    private static final int HEADER_H = 38;
    private static final int FOOTER_H = 30;
    private static final int SCROLL_W = 18;
    private static final int GAP      = 2;
    // BOX row: [>>(124)] [Roam(34)] with a 2px gap between them
    private static final int BOX_BTN_W  = 160;
    private static final int MEM_BTN_W  = 128;  // "<<" button
    private static final int GO_W       = 30;   // "Go" button
    /**
     * W of 380 fits both columns: left scroll at sx + 2, left buttons from sx + 22 to sx + 182,
     * right scroll at sx + 194, right buttons at sx + 214, and Go from sx + 344 to sx + 374.
     */
    private static final int W = 380;
    private static final int LIST_H  = MAX_ROWS * ROW_H;
    private static final int H       = HEADER_H + LIST_H + FOOTER_H;

    /**
     * Independent first-row positions for each column. buildWidgets and the dead-row overlay loop
     * both add them to the row number.
     */
    private int boxScroll = 0;
    private int memScroll = 0;
    private List<CapturedMobData> box = List.of();
    private List<CapturedMobData> members = List.of();
    /**
     * costLimit keeps 3.0 and usedCost 0.0 until refresh finds the capability. Both are read only
     * for the cost line.
     */
    private double costLimit = 3.0;
    private double usedCost  = 0.0;

    public ComputerScreen() {
        super(Component.m_237113_("Computer"));
    }

    /**
     * Shortens to at most max characters and marks the cut with '.'. For example,
     * shorten("Skeleton Horse", 11) gives "Skeleton H.".
     */
    private String shorten(String s, int max) { return s.length() > max ? s.substring(0, max - 1) + "." : s; }

    @Override
    protected void m_7856_() { super.m_7856_(); refresh(); buildWidgets(); }

    private void refresh() {
        Minecraft mc = Minecraft.m_91087_();
        // With no f_91074_, or when the capability is absent, nothing is replaced and the previous
        // lists and costs stay on screen.
        if (mc.f_91074_ == null) return;
        mc.f_91074_.getCapability(CapturedMobsCapability.CAPTURED_MOBS).ifPresent(cap -> {
            box     = List.copyOf(cap.getCapturedMobs());
            members = List.copyOf(cap.getMemberMobs());
            costLimit = cap.getCostLimit();
            // usedCost is summed here from the member copies. For example, members costing 1.5 and
            // 2.0 give 3.5, which is drawn in the over-limit color against a limit of 3.0.
            usedCost  = members.stream().mapToDouble(m -> m.getCost()).sum();
        });
    }

    private void buildWidgets() {
        m_169413_();
        int sx = (this.f_96543_ - W) / 2, sy = (this.f_96544_ - H) / 2;
        int listTop = sy + HEADER_H;

        // Layout: [bScroll|GAP][bBtn x=bx w=BOX_BTN_W][GAP 12][mScroll|GAP][mBtn x=mx]
        int bScrollX = sx + GAP;
        int bx = bScrollX + SCROLL_W + GAP;
        int mScrollX = bx + BOX_BTN_W + 12;
        int mx = mScrollX + SCROLL_W + GAP;

        // ---- BOX side ----
        if (boxScroll > 0)
            this.m_142416_(Button.m_253074_(Component.m_237113_("^"), b -> { boxScroll--; buildWidgets(); })
                    .m_252987_(bScrollX, listTop, SCROLL_W, 18).m_253136_());
        // v shows only while rows remain below. With 8 box entries, offsets 0 and 1 show it, and
        // offset 2 (rows 2 to 7) does not.
        if (boxScroll + MAX_ROWS < box.size())
            this.m_142416_(Button.m_253074_(Component.m_237113_("v"), b -> { boxScroll++; buildWidgets(); })
                    .m_252987_(bScrollX, listTop + LIST_H - 18, SCROLL_W, 18).m_253136_());

        for (int i = 0; i < MAX_ROWS; i++) {
            int idx = i + boxScroll;
            if (idx >= box.size()) break;
            CapturedMobData mob = box.get(idx);
            // A dead entry gets a single Roam button across the full row and no move button, so it
            // can't be sent to the member column from here.
            boolean isDead = mob.isDead();
            // Names are cut to 14 characters: "Zombie Villager" becomes "Zombie Villag." before
            // the cost and any dead mark are appended.
            String lbl = shorten(mob.getDisplayName(), 14) + " [" + String.format("%.1f", mob.getCost()) + "]"
                       + (isDead ? " †" : "");
            if (!isDead) {
                // Width BOX_BTN_W - 34 - GAP = 124 leaves room for the 34-wide Roam button at bx +
                // 126, ending exactly at bx + 160.
                this.m_142416_(Button.m_253074_(Component.m_237113_(">> " + lbl), btn -> {
                    ModNetwork.sendToServer(new MoveToMemberPacket(idx));
                    // refresh runs right after the send. The packet holds only idx, which was
                    // taken from the copies made at the last refresh.
                    refresh(); buildWidgets();
                }).m_252987_(bx, listTop + i * ROW_H + 1, BOX_BTN_W - 34 - GAP, ROW_H - 2)
                  .m_253136_());
                this.m_142416_(Button.m_253074_(Component.m_237113_("[Roam]"), btn -> {
                    ModNetwork.sendToServer(new SummonBoxRoamingPacket(idx));
                    this.m_7379_();
                }).m_252987_(bx + BOX_BTN_W - 34, listTop + i * ROW_H + 1, 34, ROW_H - 2)
                  .m_253136_());
            } else {
                this.m_142416_(Button.m_253074_(Component.m_237113_("[Roam]"), btn -> {
                    ModNetwork.sendToServer(new SummonBoxRoamingPacket(idx));
                    this.m_7379_();
                }).m_252987_(bx, listTop + i * ROW_H + 1, BOX_BTN_W, ROW_H - 2)
                  .m_253136_());
            }
        }

        // ---- MEMBER side ----
        int goX = mx + MEM_BTN_W + GAP;

        if (memScroll > 0)
            this.m_142416_(Button.m_253074_(Component.m_237113_("^"), b -> { memScroll--; buildWidgets(); })
                    .m_252987_(mScrollX, listTop, SCROLL_W, 18).m_253136_());
        if (memScroll + MAX_ROWS < members.size())
            this.m_142416_(Button.m_253074_(Component.m_237113_("v"), b -> { memScroll++; buildWidgets(); })
                    .m_252987_(mScrollX, listTop + LIST_H - 18, SCROLL_W, 18).m_253136_());

        for (int i = 0; i < MAX_ROWS; i++) {
            int idx = i + memScroll;
            if (idx >= members.size()) break;
            CapturedMobData mob = members.get(idx);
            // Inactive members stay listed and can still be moved. They are tagged, and the server
            // ignores Go for them.
            String tag = mob.isActive() ? "" : " [out]";
            // Member names are cut to 11 characters to fit the 128-wide button, e.g. "Zombie
            // Villager" becomes "Zombie Vil.".
            String lbl = shorten(mob.getDisplayName(), 11) + " [" + String.format("%.1f", mob.getCost()) + "]" + tag;
            this.m_142416_(Button.m_253074_(Component.m_237113_("<< " + lbl), btn -> {
                ModNetwork.sendToServer(new MoveToBoxPacket(idx));
                refresh(); buildWidgets();
            }).m_252987_(mx, listTop + i * ROW_H + 1, MEM_BTN_W, ROW_H - 2)
              .m_253136_());
            // Go button: summon this member directly
            this.m_142416_(Button.m_253074_(Component.m_237113_("Go"), btn -> {
                // Go sends one member's position and closes the screen. Summon Party below sends
                // no position at all.
                ModNetwork.sendToServer(new SummonOneMemberPacket(idx));
                this.m_7379_();
            }).m_252987_(goX, listTop + i * ROW_H + 1, GO_W, ROW_H - 2)
              .m_253136_());
        }

        // ---- Footer ----
        int fy = sy + H - FOOTER_H + 6;
        // The footer row sits at sy + 176 when H is 200: FOOTER_H up from the bottom, plus 6.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Summon Party"), btn -> {
            ModNetwork.sendToServer(new SummonMembersPacket());
            this.m_7379_();
        }).m_252987_(sx + GAP, fy, 110, 20).m_253136_());
        // Right-aligned: sx + 380 - 54 = sx + 326, 52 wide, leaving 2 pixels to the panel edge.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Close"), btn -> this.m_7379_())
                .m_252987_(sx + W - 54, fy, 52, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        int sx = (this.f_96543_ - W) / 2, sy = (this.f_96544_ - H) / 2;

        graphics.m_280509_(sx, sy, sx + W, sy + H, 0xDD080F08);
        // The second fill is inset by one pixel, which leaves a one-pixel border of the first
        // color.
        graphics.m_280509_(sx + 1, sy + 1, sx + W - 1, sy + H - 1, 0xDD0F1F0F);
        graphics.m_280137_(this.f_96547_, "Computer", this.f_96543_ / 2, sy + 5, 0x44FF44);

        // Cost display
        String cs = String.format("Cost: %.2f / %.2f", usedCost, costLimit);
        // The color changes only when usedCost is strictly above costLimit. Equal values keep the
        // normal color.
        graphics.m_280137_(this.f_96547_, cs, this.f_96543_ / 2, sy + 16,
                usedCost > costLimit ? 0xFF4444 : 0x88FF88);

        // Column headers
        int lh = sy + HEADER_H;
        // These positions repeat the layout in buildWidgets and must change with it, or the
        // headers, divider and dead overlays drift away from the buttons.
        int bScrollX = sx + GAP;
        int bx = bScrollX + SCROLL_W + GAP;
        int mScrollX = bx + BOX_BTN_W + 12;
        int mx = mScrollX + SCROLL_W + GAP;
        graphics.m_280488_(this.f_96547_, "BOX  >> member | [Roam] deploy", bx, lh - 10, 0x888888);
        graphics.m_280488_(this.f_96547_, "MEMBER  << back | Go=summon",    mx, lh - 10, 0x888888);

        // Divider
        graphics.m_280509_(mScrollX - 4, lh - 12, mScrollX - 3, sy + H - FOOTER_H, 0x66888888);

        // The widgets are drawn before the dead MOB overlays below, so the overlays lie on top of
        // the Roam buttons.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        // Dead MOB overlays
        for (int i = 0; i < MAX_ROWS; i++) {
            // Uses boxScroll the same way buildWidgets does, so overlay row i lines up with button
            // row i.
            int idx = i + boxScroll;
            if (idx >= box.size()) break;
            if (box.get(idx).isDead()) {
                int rowY = lh + i * ROW_H + 1;
                // The tint spans the full BOX_BTN_W, the same width as a dead row's single Roam
                // button.
                graphics.m_280509_(bx, rowY, bx + BOX_BTN_W, rowY + ROW_H - 2, 0x44FF0000);
                graphics.m_280488_(this.f_96547_, "§c[DEAD] " + shorten(box.get(idx).getDisplayName(), 12),
                        bx + 4, rowY + 6, 0xFF4444);
            }
        }

        // Empty labels
        if (box.isEmpty())     graphics.m_280488_(this.f_96547_, "(empty)",   bx + 4, lh + 3 * ROW_H, 0x555555);
        // Both placeholders sit three rows down (lh + 66), near the middle of the list area.
        if (members.isEmpty()) graphics.m_280488_(this.f_96547_, "(none)", mx + 4, lh + 3 * ROW_H, 0x555555);
    }

    @Override
    public boolean m_7043_() { return false; }
}
