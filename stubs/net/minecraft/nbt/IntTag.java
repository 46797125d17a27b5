// Stand-in for Minecraft's IntTag: an immutable int NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class IntTag extends NumericTag {
    private final int value;

    public IntTag(int value) { this.value = value; }

    @Override public Number number() { return value; }
    @Override public byte m_7060_() { return TAG_INT; }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(value); }
    @Override public String toString() { return value + ""; }
}
