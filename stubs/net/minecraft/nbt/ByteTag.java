// Stand-in for Minecraft's ByteTag: an immutable byte NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class ByteTag extends NumericTag {
    private final byte value;

    /**
     * Public here; Minecraft's is private, behind valueOf.
     */
    public ByteTag(byte value) { this.value = value; }

    @Override public Number number() { return value; }
    @Override public byte m_7060_() { return TAG_BYTE; }
    @Override public void write(DataOutput out) throws IOException { out.writeByte(value); }
    @Override public String toString() { return value + "b"; }
}
