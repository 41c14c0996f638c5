// Stand-in for Minecraft 1.20.1: a player's 36 slots, the selected one, and the offhand.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] items = new ItemStack[36];
    public ItemStack offhand = ItemStack.EMPTY;
    public int selected;

    public Inventory() { Arrays.fill(items, ItemStack.EMPTY); }

    /**
     * Minecraft also counts the armour and offhand slots.
     */
    public int m_6643_() { return items.length; }
    public ItemStack m_8020_(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
    public ItemStack getSelected() { return items[selected]; }

    /** Tops up equal stacks, then fills empty slots; false when it did not all fit. */
    public boolean m_36054_(ItemStack stack) {
        for (ItemStack s : items) {
            if (stack.isEmpty()) return true;
            // Any tag on either stack blocks merging here, while Minecraft merges stacks whose
            // tags are equal.
            int room = s.isEmpty() || s.m_41720_() != stack.m_41720_() || s.m_41783_() != null || stack.m_41783_() != null
                    ? 0 : s.m_41720_().getMaxStackSize() - s.getCount();
            int moved = Math.min(room, stack.getCount());
            s.setCount(s.getCount() + moved);
            stack.m_41774_(moved);
        }
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            if (items[i].isEmpty()) {
                items[i] = stack;
                return true;
            }
        }
        return stack.isEmpty();
    }

    public void replaceWith(Inventory other) {
        System.arraycopy(other.items, 0, items, 0, items.length);
        offhand = other.offhand;
        selected = other.selected;
    }
}
