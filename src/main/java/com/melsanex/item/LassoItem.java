/*
 * Recalls the player's own tamed mobs when the item is used on them, moving each into the player's
 * stored lists and removing it from the world. The interaction reads the mob's tamed-mob
 * capability together with the player's captured-mobs capability. For a following mob, a matching
 * inactive Members entry is reactivated; otherwise the mob's NBT is saved as a new Box entry. A
 * roaming mob is saved to the Box unless a dead entry with its name exists. After any change the
 * captured-mobs data is sent to that player.
 */
package com.melsanex.item;

import com.melsanex.capability.CapturedMobData;
import com.melsanex.capability.CapturedMobsCapability;
import com.melsanex.capability.TamedMobCapability;
import com.melsanex.network.ModNetwork;
import com.melsanex.network.SyncCapturedMobsPacket;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class LassoItem extends Item {

    public LassoItem() {
        super(new Properties().m_41487_(1));
    }

    /**
     * 右クリック (目標のMobに当てる) でリコール処理。
     *
     * - 追従中の味方で Members に非アクティブの登録あり → active=true にして Members へ戻す
     * - 追従中の味方で Members に該当なし → Box に登録
     * - 助っ人 (isSummoned=true) → 何もしない
     * - Roaming 中の自分の味方（生存）→ Box へ
     * - Roaming 中の自分の味方（死亡済）→ 拒否
     * - 味方でない → 何もしない
     */
    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity mob, InteractionHand hand) {
        // This is the same level check used by the summoning item; all list changes below happen
        // only for a ServerPlayer.
        if (player.m_9236_().m_5776_()) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.PASS;

        // This is a one-element array because the lambdas can capture only effectively final
        // locals. It records whether a recall happened and so decides between SUCCESS and PASS at
        // the end.
        final boolean[] recalled = {false};

        mob.getCapability(TamedMobCapability.TAMED_MOB).ifPresent(tamed -> {
            if (!tamed.isTamed()) return;
            // A null owner UUID simply fails this equals check, so unowned tamed mobs are ignored.
            if (!player.m_20148_().equals(tamed.getOwnerUUID())) return;

            if (tamed.isSummoned()) {
                // 助っ人はリコール対象外
                return;
            }

            // Every match below uses only this string. Allies that share a name can't be told
            // apart, and the first inactive Members entry with that name is the one reactivated.
            String targetName = mob.m_8077_()
                    ? mob.m_7770_().getString()
                    : mob.m_6095_().m_20676_().getString();

            sp.getCapability(CapturedMobsCapability.CAPTURED_MOBS).ifPresent(cap -> {

                if (!tamed.isRoaming()) {
                    // 追従中の味方 (name一致で Members を検索)
                    boolean found = false;
                    for (CapturedMobData m : cap.getMemberMobs()) {
                        if (m.getDisplayName().equals(targetName) && !m.isActive()) {
                            m.setActive(true);
                            // Only the active flag changes, and the Members entry keeps its
                            // earlier saved NBT, so the live mob's current state is lost when it
                            // is discarded.
                            mob.m_142687_(Entity.RemovalReason.DISCARDED);
                            sp.m_213846_(Component.m_237113_("[Lasso] " + targetName + " returned to Members."));
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        // Members に見つからない味方 → Box に登録
                        ResourceLocation entityType = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
                        // This returns from the inner lambda before any change, so recalled stays
                        // false, no sync is sent and the result is PASS.
                        if (entityType == null) return;
                        CompoundTag entityData = new CompoundTag();
                        // A passenger saves nothing on its own, so the mob leaves its vehicle first.
                        mob.m_8127_();
                        mob.m_20223_(entityData);
                        // Position, motion and the summon keys are stripped so the stored record
                        // does not carry them; the summoning item also places the mob again after
                        // loading.
                        entityData.m_128473_("Pos");
                        entityData.m_128473_("Motion");
                        entityData.m_128473_("Summoned");
                        entityData.m_128473_("SummonedTicks");
                        cap.addMob(new CapturedMobData(entityData, entityType, targetName));
                        mob.m_142687_(Entity.RemovalReason.DISCARDED);
                        sp.m_213846_(Component.m_237113_("[Lasso] " + targetName + " -> Box (not in members)."));
                    }
                } else {
                    // 死亡済みの味方はリコールさせない
                    boolean isDeadRoaming = cap.getCapturedMobs().stream()
                            .anyMatch(m -> m.isDead() && m.getDisplayName().equals(targetName));
                    // Any dead entry with the same name blocks the recall, even one that belongs
                    // to another mob sharing that name.
                    if (isDeadRoaming) {
                        sp.m_213846_(Component.m_237113_("[Lasso] " + targetName + " cannot be recalled (died once)."));
                        return;
                    }

                    // Roaming 中の味方 → Box に戻す
                    ResourceLocation entityType = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
                    if (entityType == null) return;
                    CompoundTag entityData = new CompoundTag();
                    // These are the same save steps as in the follow branch: dismount, save, strip
                    // four keys, add to the Box and discard.
                    mob.m_8127_();
                    mob.m_20223_(entityData);
                    entityData.m_128473_("Pos");
                    entityData.m_128473_("Motion");
                    entityData.m_128473_("Summoned");
                    entityData.m_128473_("SummonedTicks");
                    cap.addMob(new CapturedMobData(entityData, entityType, targetName));
                    mob.m_142687_(Entity.RemovalReason.DISCARDED);
                    sp.m_213846_(Component.m_237113_("[Lasso] " + targetName + " -> Box."));
                }
                // The whole capability is serialized each time, not just the changed entry.
                ModNetwork.sendToPlayer(new SyncCapturedMobsPacket(cap.serializeNBT()), sp);
                recalled[0] = true;
            });
        });

        return recalled[0] ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Using the item without a mob target only hands the held stack back, with no list
        // changes.
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    @Override
    public boolean isDamageable(ItemStack stack) { return false; }

    @Override
    public boolean m_8120_(ItemStack stack) { return false; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // These lines are fixed, so they appear whatever data the stack holds.
        tooltip.add(Component.m_237113_("Left-click mob at <=20% HP: Capture"));
        tooltip.add(Component.m_237113_("Right-click follow ally: Return (active=true)"));
        tooltip.add(Component.m_237113_("Right-click roaming ally: Return to Box"));
    }
}
