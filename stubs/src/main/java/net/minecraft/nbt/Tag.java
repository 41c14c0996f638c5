// Stand-in for Minecraft 1.20.1: an NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte getId();

    /** copy(): deep for compounds and lists. */
    Tag m_6426_();

    void write(DataOutput out) throws IOException;
}
