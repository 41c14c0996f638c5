/*
 * Screen listing the local player's captured members with their costs, sending summon or recall
 * requests to the server. The member list, cost limit and summed cost are read once from the
 * player's capability when the screen is initialised. Buttons are then built for a six-row page at
 * the current scroll offset, and the scroll buttons rebuild that page. Each action button sends
 * its packet and closes the screen.
 */
package com.melsanex.client;

import com.melsanex.capability.CapturedMobData;
import com.melsanex.capability.CapturedMobsCapability;
import com.melsanex.network.ModNetwork;
import com.melsanex.network.RecallAllMobsPacket;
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

/**
 * クライアント専用スクリーン。
 * 格納済みメンバーモブの一覧を表示し、個別呼び出し・全員呼び出し・全員回収ができる。
 */
@OnlyIn(Dist.CLIENT)
public class MemberScreen extends Screen {

    // レイアウト定数
    private static final int W       = 280;
    private static final int ROW_H   = 22;
    private static final int MAX_ROWS = 6;
    private static final int HEADER_H = 36;
    private static final int FOOTER_H = 36;

    /**
     * Index of the first shown member; the scroll buttons keep it within 0..size - 6, so with 8
     * members it ranges 0 to 2.
     */
    private int scroll = 0;

    private List<CapturedMobData> members = List.of();
    /**
     * These defaults stay in effect when f_91074_ is null or the capability is absent.
     */
    private double costLimit = 3.0;
    private double usedCost  = 0.0;

    public MemberScreen() {
        super(Component.m_237113_("Party Members"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // refresh has to run first because buildWidgets reads members to decide which rows and
        // scroll buttons exist.
        refresh();
        buildWidgets();
    }

    private void refresh() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        mc.f_91074_.getCapability(CapturedMobsCapability.CAPTURED_MOBS).ifPresent(cap -> {
            members   = List.copyOf(cap.getMemberMobs());
            costLimit = cap.getCostLimit();
            // The used cost is the sum of member costs, e.g. 1.5 + 0.75 = 2.25, and the draw
            // method compares it with costLimit.
            usedCost  = members.stream().mapToDouble(CapturedMobData::getCost).sum();
        });
    }

    /** 画面全体の高さ */
    private int totalH() {
        // 36 + 6 * 22 + 24 + 36 = 228 pixels. The 24 below the list hold the Prev/Next row, so the
        // footer buttons start under it.
        return HEADER_H + MAX_ROWS * ROW_H + 24 + FOOTER_H;
    }

    private void buildWidgets() {
        // The scroll handlers call this method again, and each call begins with m_169413_ before
        // adding the current page's buttons.
        m_169413_();
        int H  = totalH();
        // The same centring is repeated in m_88315_, so the buttons and the drawn panel line up.
        int sx = (f_96543_  - W) / 2;
        int sy = (f_96544_ - H) / 2;
        int listTop  = sy + HEADER_H;

        // メンバー行: [名前] [GO]
        for (int i = 0; i < MAX_ROWS; i++) {
            // idx is an absolute index into members and is captured by the Go handler, so the
            // first row at scroll 2 sends SummonOneMemberPacket(2).
            int idx = i + scroll;
            if (idx >= members.size()) break;
            CapturedMobData mob = members.get(idx);

            // ── 名前ボタン (表示用) ───────────────────────────
            String nameLabel = shorten(mob.getDisplayName(), 16)
                             + "  [" + String.format("%.2f", mob.getCost()) + "]";
            // Display-only button with an empty handler; the label reads e.g. "Zombie  [1.50]".
            m_142416_(Button.m_253074_(
                Component.m_237113_(nameLabel), btn -> {})
                .m_252987_(sx + 6, listTop + i * ROW_H + 2, 200, 18)
                .m_253136_());

            // ── GO ボタン ──────────────────────────────────────────
            m_142416_(Button.m_253074_(
                Component.m_237113_("Go"), btn -> {
                    ModNetwork.sendToServer(new SummonOneMemberPacket(idx));
                    m_7379_();
                })
                .m_252987_(sx + W - 72, listTop + i * ROW_H + 2, 32, 18)
                .m_253136_());
        }

        // スクロールボタン (リスト外、リスト下端の直下に配置)
        int scrollY = sy + HEADER_H + MAX_ROWS * ROW_H + 4;
        if (scroll > 0)
            m_142416_(Button.m_253074_(Component.m_237113_("^ Prev"), b -> { scroll--; buildWidgets(); })
                .m_252987_(sx + 6, scrollY, 60, 18)
                .m_253136_());
        if (scroll + MAX_ROWS < members.size())
            m_142416_(Button.m_253074_(Component.m_237113_("Next v"), b -> { scroll++; buildWidgets(); })
                .m_252987_(sx + 72, scrollY, 60, 18)
                .m_253136_());

        // フッター: ALL呼び出し / 全員回収
        int footerY = sy + totalH() - FOOTER_H + 8;
        m_142416_(Button.m_253074_(Component.m_237113_("Summon All"), btn -> {
            ModNetwork.sendToServer(new SummonMembersPacket());
            m_7379_();
        }).m_252987_(sx + 6, footerY, 90, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("Recall All"), btn -> {
            ModNetwork.sendToServer(new RecallAllMobsPacket());
            m_7379_();
        }).m_252987_(sx + 102, footerY, 90, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("Close"), btn -> m_7379_())
            .m_252987_(sx + W - 62, footerY, 56, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        int H  = totalH();
        int sx = (f_96543_  - W) / 2;
        int sy = (f_96544_ - H) / 2;

        // 背景
        g.m_280509_(sx,         sy,         sx + W,     sy + H,     0xDD0A1020);
        g.m_280509_(sx + 1,     sy + 1,     sx + W - 1, sy + H - 1, 0xDD101828);

        // タイトル
        g.m_280137_(f_96547_, "Party Members", f_96543_ / 2, sy + 6, 0x88AAFF);

        // コスト
        String cs = String.format("Cost: %.2f / %.2f", usedCost, costLimit);
        // The cost line turns red only when the used cost is strictly above the limit.
        int costColor = usedCost > costLimit ? 0xFF4444 : 0x88FF88;
        g.m_280137_(f_96547_, cs, f_96543_ / 2, sy + 20, costColor);

        // リスト背景
        int listTop = sy + HEADER_H;
        g.m_280509_(sx + 4, listTop, sx + W - 4, listTop + MAX_ROWS * ROW_H, 0x55000000);
        // The hint sits vertically centred in the empty list area.
        if (members.isEmpty()) {
            g.m_280137_(f_96547_, "No members - Set at Computer block",
                f_96543_ / 2, listTop + MAX_ROWS * ROW_H / 2 - 4, 0x666666);
        }

        // ヘッダー
        g.m_280488_(f_96547_, "Name [Cost]", sx + 8,         listTop - 10, 0x888888);
        g.m_280488_(f_96547_, "Summon",      sx + W - 70,     listTop - 10, 0x888888);

        // Widgets are drawn last so the buttons appear over the panel background.
        super.m_88315_(g, mx, my, pt);
    }

    @Override public boolean m_7043_() { return false; }

    private String shorten(String s, int max) {
        // The ".." is added after the cut, so a shortened label is max + 2 characters long.
        return s.length() > max ? s.substring(0, max) + ".." : s;
    }
}
