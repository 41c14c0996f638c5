// Stand-in for Minecraft 1.20.1: a compound tag. Getters never throw: a missing key, or one of
// another type, gives 0, false, "", an empty compound or an empty list.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    /**
     * Keys keep insertion order here, so writes and prints follow it, whereas Minecraft's compound
     * uses a hash map with no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag get(String key) { return tags.get(key); }
    public Set<String> getAllKeys() { return tags.keySet(); }

    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }
    public void m_128347_(String key, double v) { tags.put(key, new NumericTag(NumericTag.DOUBLE, v)); }
    public void m_128350_(String key, float v) { tags.put(key, new NumericTag(NumericTag.FLOAT, v)); }
    public void m_128359_(String key, String v) { tags.put(key, new StringTag(v)); }
    public void m_128376_(String key, short v) { tags.put(key, new NumericTag(NumericTag.SHORT, v)); }
    public void m_128379_(String key, boolean v) { tags.put(key, new NumericTag(NumericTag.BYTE, (byte) (v ? 1 : 0))); }
    public void m_128405_(String key, int v) { tags.put(key, new NumericTag(NumericTag.INT, v)); }

    public void m_128362_(String key, UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[] {(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo}));
    }

    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag a && a.getAsIntArray().length == 4;
    }

    /**
     * A missing or malformed entry does not throw here, unlike Minecraft's getUUID, which fails on
     * it.
     */
    public UUID m_128342_(String key) {
        int[] a = m_128403_(key) ? ((IntArrayTag) tags.get(key)).getAsIntArray() : new int[4];
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag();
    }

    public boolean m_128441_(String key) { return tags.containsKey(key); }

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag n ? n.getAsNumber() : 0;
    }

    public int m_128451_(String key) { return number(key).intValue(); }
    public float m_128457_(String key) { return number(key).floatValue(); }
    public double m_128459_(String key) { return number(key).doubleValue(); }
    public boolean m_128471_(String key) { return number(key).byteValue() != 0; }
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.getAsString() : ""; }
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    public void m_128473_(String key) { tags.remove(key); }
    @Override public byte getId() { return 10; }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    @Override
    public String toString() {
        // Keys are printed bare even if they hold spaces or quotes, whereas Minecraft quotes any
        // key outside its simple character set.
        return tags.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
