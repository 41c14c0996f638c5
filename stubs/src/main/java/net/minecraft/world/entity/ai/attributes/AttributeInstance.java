// Stand-in for Minecraft 1.20.1: an entity's attribute: a base value and its modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class AttributeInstance {
    private final Attribute attribute;
    private double base;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute, double base) {
        this.attribute = attribute;
        this.base = base;
    }

    public Attribute getAttribute() { return attribute; }
    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }
    /**
     * A second modifier with the same UUID replaces the first here, whereas Minecraft throws.
     */
    public void m_22125_(AttributeModifier modifier) { modifiers.put(modifier.getId(), modifier); }

    /** Additions to the base, then multiples of that sum, then each total multiplier in turn. */
    public double m_22135_() {
        // The result is not clamped here, whereas Minecraft's ranged attributes clamp it to their
        // range.
        double sum = base;
        for (AttributeModifier m : modifiers.values()) if (m.getOperation() == AttributeModifier.Operation.ADDITION) sum += m.getAmount();
        double value = sum;
        for (AttributeModifier m : modifiers.values()) if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_BASE) value += sum * m.getAmount();
        for (AttributeModifier m : modifiers.values()) if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1 + m.getAmount();
        return value;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", attribute.id());
        tag.m_128347_("Base", base);
        ListTag list = new ListTag();
        for (AttributeModifier m : modifiers.values()) {
            CompoundTag mt = new CompoundTag();
            mt.m_128362_("UUID", m.getId());
            mt.m_128359_("Name", m.getName());
            mt.m_128347_("Amount", m.getAmount());
            mt.m_128405_("Operation", m.getOperation().ordinal());
            list.add(mt);
        }
        tag.m_128365_("Modifiers", list);
        return tag;
    }

    public void load(CompoundTag tag) {
        base = tag.m_128459_("Base");
        modifiers.clear();
        ListTag list = tag.m_128437_("Modifiers", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag mt = list.m_128728_(i);
            m_22125_(new AttributeModifier(mt.m_128342_("UUID"), mt.m_128461_("Name"), mt.m_128459_("Amount"),
                    AttributeModifier.Operation.values()[mt.m_128451_("Operation")]));
        }
    }
}
