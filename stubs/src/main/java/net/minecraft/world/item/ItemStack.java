// Stand-in for Minecraft 1.20.1: a stack of items with its tag.
package net.minecraft.world.item;

import java.util.function.Consumer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() { return item == null || count <= 0; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    /**
     * Gives null when empty, where Minecraft gives the air item.
     */
    public Item m_41720_() { return isEmpty() ? null : item; }
    public CompoundTag m_41783_() { return tag; }
    public void m_41751_(CompoundTag tag) { this.tag = tag; }
    public void m_41774_(int n) { count -= n; }

    public CompoundTag getOrCreateTag() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public ItemStack m_41714_(Component name) {
        CompoundTag display = getOrCreateTag().m_128469_("display");
        // Stores plain text, while Minecraft stores the name as JSON.
        display.m_128359_("Name", name.getString());
        tag.m_128365_("display", display);
        return this;
    }

    /** The custom name, or the item's id. */
    public String getHoverName() {
        String name = tag == null ? "" : tag.m_128469_("display").m_128461_("Name");
        return name.isEmpty() ? String.valueOf(ForgeRegistries.ITEMS.getKey(item)) : name;
    }

    /** Nothing for an item that is not damageable; else it counts the damage in its tag. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (isEmpty() || !item.isDamageable(this)) return;
        getOrCreateTag().m_128405_("Damage", tag.m_128451_("Damage") + amount);
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : ForgeRegistries.ITEMS.getKey(item) + " x" + count + (tag == null ? "" : " " + tag);
    }
}
