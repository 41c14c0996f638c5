/*
 * Draws a party list in the upper-left corner after each GUI overlay render event. Living entities
 * in the client level become rows when their tamed capability marks them as owned by the local
 * player and they are neither roaming nor summoned; each such row carries health and entity type.
 * Captured members whose display name matches none of those rows are appended as greyed "in box"
 * rows. Rows are rebuilt on every event and capped by MAX_SHOW and by screen height. Each row gets
 * a colour square from getMobColor, a shortened name and, for in-world rows, a coloured HP bar
 * with numbers.
 */
package com.melsanex.client;

import com.melsanex.MelsaNexMod;
import com.melsanex.capability.CapturedMobsCapability;
import com.melsanex.capability.TamedMobCapability;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * パーティーメンバーHudオーバーレイ。
 * 左上 (HUD_X, HUD_Y) にアイコン + 名前 + HPバーを縦並びで表示。
 * ワールド内にいるいないの表示。
 */
@Mod.EventBusSubscriber(modid = MelsaNexMod.MOD_ID, value = Dist.CLIENT)
public class MemberHudOverlay {

        // 画面左上に表示
    private static final int HUD_X    = 4;
    /**
     * Row i starts at HUD_Y + i * ROW_H, so with ROW_H 18 the tenth and last allowed row (i = 9)
     * starts at y = 202.
     */
    private static final int HUD_Y    = 40;
    private static final int ROW_H    = 18;   // 1行分の高さ
    private static final int ICON     = 10;   // アイコン用カラーブロック
    private static final int BAR_W    = 40;
    private static final int BAR_H    = 3;
    /**
     * Longer names are cut to their first eight UTF-16 chars with no ellipsis added.
     */
    private static final int NAME_MAX = 8;
    private static final int MAX_SHOW = 10;

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        // Both fields are dereferenced below, so nothing is drawn until both are set.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        if (mc.f_91066_.f_92062_) return;

        UUID playerUUID = mc.f_91074_.m_20148_();

        // ── ワールド内のパーティーメンバーを収集 ──
        List<HudRow> rows = new ArrayList<>();
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (!(e instanceof LivingEntity living)) continue;
            living.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(tamed -> {
                // equals is called on playerUUID, so a null owner UUID simply fails the test
                // instead of throwing.
                if (!tamed.isTamed() || !playerUUID.equals(tamed.getOwnerUUID())) return;
                if (tamed.isRoaming() || tamed.isSummoned()) return;
                // The chosen string is both the shown name and the key for matching captured
                // members further down.
                String name = living.m_8077_()
                    ? living.m_7770_().getString()
                    : living.m_6095_().m_20676_().getString();
                // An entity type with no registry key gives an empty typeId, so getMobColor then
                // matches on the name alone.
                String typeId = Optional.ofNullable(
                    ForgeRegistries.ENTITY_TYPES.getKey(living.m_6095_()))
                    .map(Object::toString).orElse("");
                rows.add(new HudRow(name, living.m_21223_(), living.m_21233_(), typeId, true));
            });
        }

        // ── 格納済みメンバーのうちワールド内にいない分を追加 ──
        Set<String> inWorldNames = new HashSet<>();
        // Matching is by display name only, so a captured member counts as present whenever any
        // in-world row shares its name.
        rows.forEach(r -> inWorldNames.add(r.name));
        mc.f_91074_.getCapability(CapturedMobsCapability.CAPTURED_MOBS).ifPresent(cap -> {
             cap.getMemberMobs().forEach(d -> {
                if (!inWorldNames.contains(d.getDisplayName())) {
                    // Out-of-world rows carry zero HP and an empty type; inWorld false keeps them
                    // out of the HP branch, so the zero max HP is never divided by.
                    rows.add(new HudRow(d.getDisplayName(), 0, 0, "", false));
                }
            });
        });

        // With no rows nothing is drawn at all, not even an empty frame.
        if (rows.isEmpty()) return;

        GuiGraphics g = event.getGuiGraphics();
        int screenH = mc.m_91268_().m_85446_();

        for (int i = 0; i < rows.size() && i < MAX_SHOW; i++) {
            int y = HUD_Y + i * ROW_H;
            // Rows stop before reaching 10 px above the bottom; with screenH 200, row i = 8 gives
            // 184 + 18 = 202 > 190, so only rows 0 to 7 are shown.
            if (y + ROW_H > screenH - 10) break;

            HudRow row = rows.get(i);
            String name = row.name;
            boolean inWorld = row.inWorld;
            LiveInfo live = inWorld ? new LiveInfo(row.hp, row.maxHp, row.typeId) : null;

            // ── アイコン (色付き四角) ─────────────────────────────
            int iconY = y + 4;
            int textX = HUD_X + ICON + 3; // アイコン右 + 間隔
            // textX is 17 and barX is 69, so the bar starts 52 px right of the name's left edge
            // and sits on the same row.
            int barX  = textX + 52;
            int barY  = y + 7 + 2;

            // アイコン背景 (黒枠)
            String typeId = inWorld ? live.typeId : "";
            int iconBg  = 0xAA000000;
            int iconColor = getMobColor(name, typeId);
            // The first fill is one pixel larger on every side, leaving a black frame around the
            // 10 x 10 colour square drawn next.
            g.m_280509_(HUD_X - 1, iconY - 1, HUD_X + ICON + 1, iconY + ICON + 1, iconBg);
            g.m_280509_(HUD_X,     iconY,     HUD_X + ICON,     iconY + ICON,     iconColor);

            // ── 名前 (短縮表示) ───────────────────────────────
            String dispName = name.length() > NAME_MAX ? name.substring(0, NAME_MAX) : name;
            int nameColor = inWorld ? 0xFFFFFF : 0x888888;
            g.m_280056_(mc.f_91062_, dispName, textX, y + 2, nameColor, false);

            if (inWorld) {
                // Clamping to 0..1 keeps health above max from drawing past BAR_W and negative
                // health from giving a negative width.
                float ratio = Math.max(0f, Math.min(1f, live.hp / live.maxHp));

                // HPバー (背景)
                g.m_280509_(barX, barY, barX + BAR_W, barY + BAR_H, 0x66555555);
                // HPバー (色)
                int filled  = (int)(BAR_W * ratio);
                if (filled > 0) {
                    // Example: 6 of 20 HP gives ratio 0.3, filled = (int)(40 * 0.3) = 12 px, and
                    // since 0.3 is above 0.25 but not 0.5 the bar is orange.
                    int barColor = ratio > 0.5f ? 0xFF44DD44
                                 : ratio > 0.25f ? 0xFFFFAA00
                                 : 0xFFFF3333;
                    g.m_280509_(barX, barY, barX + filled, barY + BAR_H, barColor);
                }

                // HP数値テキスト
                String hpStr = (int)live.hp + "/" + (int)live.maxHp;
                g.m_280056_(mc.f_91062_, hpStr, barX + BAR_W + 3, y + 2, 0xBBBBBB, false);

            } else {
                // ワールド未出現 — "in box" 表示
                g.m_280509_(barX, barY, barX + BAR_W, barY + BAR_H, 0x44333333);
                g.m_280056_(mc.f_91062_, "in box", barX + 2, y + 2, 0x666666, false);
            }
        }
    }

    // 種類名と名前に基づく固定色 (同じ種類のmobは常に同じ色にする簡易実装)
    private static int getMobColor(String name, String typeId) {
        // 種類によって色分け
        String t = (typeId + name).toLowerCase();
        // The first match wins and the name is appended to the type, so a custom name such as
        // "ゾンビ" still matches; "minecraft:wither_skeleton" stops at the skeleton test before
        // reaching wither.
        if (t.contains("zombie")   || t.contains("ゾンビ"))  return 0xFF4A7C1E;
        if (t.contains("skeleton") || t.contains("スケル"))   return 0xFFCCCCBB;
        if (t.contains("creeper")  || t.contains("クリー"))   return 0xFF4CAF50;
        if (t.contains("spider")   || t.contains("スパイ"))   return 0xFF5D1A1A;
        if (t.contains("enderman") || t.contains("エンダー")) return 0xFF1A0030;
        if (t.contains("warden")   || t.contains("ウォーデン"))return 0xFF1A3A4A;
        if (t.contains("wither")   || t.contains("ウィザー")) return 0xFF333333;
        if (t.contains("dragon")   || t.contains("ドラゴン")) return 0xFF6A0080;
        if (t.contains("blaze")    || t.contains("ブレイズ")) return 0xFFFF8800;
        if (t.contains("witch")    || t.contains("ウィッチ")) return 0xFF6A1A8A;
        if (t.contains("guardian") || t.contains("ガーデ"))   return 0xFF1A6A5A;
        if (t.contains("phantom")  || t.contains("ファント")) return 0xFF334488;
        if (t.contains("vex")      || t.contains("ヴェック")) return 0xFF8899CC;
        // デフォルト: 名前のハッシュで色を生成
        int h = name.hashCode();
        // Each channel is 0x50 plus a value in 0..119, so it lies in 80..199; for h = 1000: 1000 %
        // 120 = 40 gives red 120, (1000 >> 8) % 120 = 3 gives green 83, and blue is 80, so the
        // colour is 0xFF785350.
        return 0xFF000000 | (0x50 + Math.abs(h % 0x78) << 16)
                          | (0x50 + Math.abs((h >> 8) % 0x78) << 8)
                          | (0x50 + Math.abs((h >> 16) % 0x78));
    }

    /**
     * Per-row values for in-world rows only; built from a HudRow inside the draw loop.
     */
    record LiveInfo(float hp, float maxHp, String typeId) {}
    /**
     * One HUD line; hp, maxHp and typeId are meaningful only when inWorld is true.
     */
    record HudRow(String name, float hp, float maxHp, String typeId, boolean inWorld) {}
}
