// Stand-in for Minecraft's LongTag: an immutable long NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class LongTag extends NumericTag {
    private final long value;

    public LongTag(long value) { this.value = value; }

    @Override public Number number() { return value; }
    @Override public byte m_7060_() { return TAG_LONG; }
    @Override public void write(DataOutput out) throws IOException { out.writeLong(value); }
    @Override public String toString() { return value + "L"; }
}
