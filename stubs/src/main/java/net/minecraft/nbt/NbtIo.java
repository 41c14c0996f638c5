// Stand-in for Minecraft 1.20.1: reads and writes a compound tag in binary form.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NbtIo {
    /**
     * Only the compound's body is written, whereas Minecraft's NbtIo also writes a leading type
     * byte and root name, so the two formats differ.
     */
    public static void write(CompoundTag tag, DataOutput out) throws IOException { tag.write(out); }

    public static CompoundTag read(DataInput in) throws IOException { return (CompoundTag) readTag((byte) 10, in); }

    private static Tag readTag(byte id, DataInput in) throws IOException {
        switch (id) {
            case 8: return new StringTag(in.readUTF());
            case 9: {
                byte type = in.readByte();
                ListTag list = new ListTag();
                for (int i = in.readInt(); i > 0; i--) list.add(readTag(type, in));
                return list;
            }
            case 10: {
                CompoundTag tag = new CompoundTag();
                for (byte type; (type = in.readByte()) != 0; ) {
                    String key = in.readUTF();
                    tag.m_128365_(key, readTag(type, in));
                }
                return tag;
            }
            case 11: {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = in.readInt();
                return new IntArrayTag(values);
            }
            default: return NumericTag.read(id, in);
        }
    }
}
