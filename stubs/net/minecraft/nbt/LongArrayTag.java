// Stand-in for Minecraft's LongArrayTag: an NBT array of long values.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class LongArrayTag implements Tag {
    private final long[] values;

    public LongArrayTag(long[] values) { this.values = values; }

    public long[] values() { return values; }
    @Override public byte m_7060_() { return TAG_LONG_ARRAY; }
    @Override public Tag m_6426_() { return new LongArrayTag(values.clone()); }
    @Override public void write(DataOutput out) throws IOException {
        out.writeInt(values.length);
        for (long v : values) out.writeLong(v);
    }
    @Override public boolean equals(Object o) { return o instanceof LongArrayTag a && Arrays.equals(a.values, values); }
    @Override public int hashCode() { return Arrays.hashCode(values); }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("[L;");
        for (int i = 0; i < values.length; i++) b.append(i > 0 ? "," : "").append(values[i]).append("L");
        return b.append(']').toString();
    }
}
