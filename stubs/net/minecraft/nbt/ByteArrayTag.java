// Stand-in for Minecraft's ByteArrayTag: an NBT array of byte values.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class ByteArrayTag implements Tag {
    private final byte[] values;

    public ByteArrayTag(byte[] values) { this.values = values; }

    public byte[] values() { return values; }
    @Override public byte m_7060_() { return TAG_BYTE_ARRAY; }
    @Override public Tag m_6426_() { return new ByteArrayTag(values.clone()); }
    @Override public void write(DataOutput out) throws IOException {
        out.writeInt(values.length);
        for (byte v : values) out.writeByte(v);
    }
    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag a && Arrays.equals(a.values, values); }
    @Override public int hashCode() { return Arrays.hashCode(values); }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("[B;");
        // Elements get a lowercase b, as in [B;1b,2b], while Minecraft's text form writes
        // uppercase, as in [B;1B,2B].
        for (int i = 0; i < values.length; i++) b.append(i > 0 ? "," : "").append(values[i]).append("b");
        return b.append(']').toString();
    }
}
