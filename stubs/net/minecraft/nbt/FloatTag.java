// Stand-in for Minecraft's FloatTag: an immutable float NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class FloatTag extends NumericTag {
    private final float value;

    /**
     * Public here; Minecraft's is private, behind valueOf.
     */
    public FloatTag(float value) { this.value = value; }

    @Override public Number number() { return value; }
    @Override public byte m_7060_() { return TAG_FLOAT; }
    @Override public void write(DataOutput out) throws IOException { out.writeFloat(value); }
    @Override public String toString() { return value + "f"; }
}
