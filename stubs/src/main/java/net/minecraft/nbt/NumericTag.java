// Stand-in for Minecraft 1.20.1: the scalar number tags (byte 1, short 2, int 3, float 5, double 6).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NumericTag implements Tag {
    public static final int BYTE = 1, SHORT = 2, INT = 3, FLOAT = 5, DOUBLE = 6;
    private final byte id;
    private final Number value;

    public NumericTag(int id, Number value) {
        this.id = (byte) id;
        this.value = value;
    }

    public Number getAsNumber() { return value; }
    @Override public byte getId() { return id; }
    @Override public Tag m_6426_() { return this; }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (id) {
            case BYTE -> out.writeByte(value.intValue());
            case SHORT -> out.writeShort(value.intValue());
            case INT -> out.writeInt(value.intValue());
            case FLOAT -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    static NumericTag read(byte id, DataInput in) throws IOException {
        Number n = switch (id) {
            case BYTE -> in.readByte();
            case SHORT -> in.readShort();
            case INT -> in.readInt();
            case FLOAT -> in.readFloat();
            case DOUBLE -> in.readDouble();
            // Ids 4, 7 and 12, which Minecraft reads as long, byte array and long array tags, fail
            // here.
            default -> throw new IOException("Unknown tag type " + id);
        };
        return new NumericTag(id, n);
    }

    @Override
    public String toString() {
        return value + switch (id) { case BYTE -> "b"; case SHORT -> "s"; case FLOAT -> "f"; case DOUBLE -> "d"; default -> ""; };
    }
}
