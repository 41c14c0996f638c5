/*
 * Stores one captured mob as its saved entity tag, type id and display name, plus active and dead
 * flags. It computes the mob's cost from that tag and converts itself to and from a CompoundTag
 * for the player capability lists.
 */
package com.melsanex.capability;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;

public class CapturedMobData {
    private CompoundTag entityData;
    private ResourceLocation entityType;
    private String displayName;
    private boolean active = true;
    private boolean dead = false;

    public CapturedMobData(CompoundTag entityData, ResourceLocation entityType, String displayName) {
        this.entityData = entityData;
        this.entityType = entityType;
        this.displayName = displayName;
    }

    public CompoundTag getEntityData() { return entityData; }
    public ResourceLocation getEntityType() { return entityType; }
    public String getDisplayName() { return displayName; }
    public boolean isActive() { return active; }
    public void setActive(boolean v) { active = v; }
    public boolean isDead() { return dead; }
    public void setDead(boolean v) { dead = v; }

    // 1% of max health, at least 1.0; bosses cost half; rounded to two decimals
    public double getCost() {
        // Example: maxHp 300 gives 3.0; maxHp 20 gives 0.2, raised to 1.0; a wither at 20 gives
        // 1.0 then 0.5. A boss can therefore cost below 1.0, because halving comes after the
        // floor.
        float maxHp = getMaxHpFromNBT();
        double cost = maxHp * 0.01;
        if (cost < 1.0) cost = 1.0;
        if (isBossType(entityType)) cost /= 2.0;
        return Math.round(cost * 100.0) / 100.0;
    }

    /**
     * Prefers the Base value of the max-health entry in Attributes, accepting either name form,
     * then the Health value, then 20.0. Any exception also ends at 20.0.
     */
    private float getMaxHpFromNBT() {
        try {
            if (entityData.m_128441_("Attributes")) {
                ListTag list = entityData.m_128437_("Attributes", 10);
                for (int i = 0; i < list.size(); i++) {
                    CompoundTag attr = list.m_128728_(i);
                    String name = attr.m_128461_("Name");
                    if (name.equals("generic.max_health") || name.equals("minecraft:generic.max_health")) {
                        return (float) attr.m_128459_("Base");
                    }
                }
            }
            if (entityData.m_128441_("Health")) {
                return entityData.m_128457_("Health");
            }
        } catch (Exception ignored) {}
        return 20.0f;
    }

    public static boolean isBossType(ResourceLocation entityType) {
        // Only the path is compared, so a type from any namespace with one of these four paths
        // counts as a boss.
        String path = entityType.m_135815_();
        return path.equals("wither") || path.equals("ender_dragon") || path.equals("elder_guardian") || path.equals("warden");
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("EntityData", entityData);
        tag.m_128359_("EntityType", entityType.toString());
        tag.m_128359_("DisplayName", displayName);
        tag.m_128379_("Active", active);
        tag.m_128379_("Dead", dead);
        return tag;
    }

    public static CapturedMobData load(CompoundTag tag) {
        CompoundTag entityData = tag.m_128469_("EntityData");
        ResourceLocation entityType = new ResourceLocation(tag.m_128461_("EntityType"));
        String displayName = tag.m_128461_("DisplayName");
        CapturedMobData d = new CapturedMobData(entityData, entityType, displayName);
        // A missing Active key loads as true and a missing Dead key as false, matching the field
        // defaults, so tags saved without these keys still load.
        d.active = !tag.m_128441_("Active") || tag.m_128471_("Active");
        d.dead = tag.m_128441_("Dead") && tag.m_128471_("Dead");
        return d;
    }
}
