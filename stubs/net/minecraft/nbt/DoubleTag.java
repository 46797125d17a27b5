// Stand-in for Minecraft's DoubleTag: an immutable double NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class DoubleTag extends NumericTag {
    private final double value;

    /**
     * Public here; Minecraft's is private, behind valueOf.
     */
    public DoubleTag(double value) { this.value = value; }

    @Override public Number number() { return value; }
    @Override public byte m_7060_() { return TAG_DOUBLE; }
    @Override public void write(DataOutput out) throws IOException { out.writeDouble(value); }
    @Override public String toString() { return value + "d"; }
}
