// Stand-in for Minecraft's CompoundTag: only the members this mod calls, over a key-ordered map.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Keeps insertion order; Minecraft's CompoundTag keeps its tags in a HashMap, so its written
     * key order follows hashing.
     */
    final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte m_7060_() { return TAG_COMPOUND; }

    @Override public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    @Override public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    public Set<String> m_128431_() { return tags.keySet(); }
    public Tag m_128365_(String key, Tag value) { return tags.put(key, java.util.Objects.requireNonNull(value)); }
    public Tag m_128423_(String key) { return tags.get(key); }
    public boolean m_128441_(String key) { return tags.containsKey(key); }
    public void m_128473_(String key) { tags.remove(key); }

    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        if (t == null) return false;
        return t.m_7060_() == type || type == TAG_ANY_NUMERIC && t instanceof NumericTag;
    }

    private Number num(String key) { return tags.get(key) instanceof NumericTag n ? n.number() : 0; }

    public void m_128344_(String key, byte v) { tags.put(key, new ByteTag(v)); }
    public byte m_128445_(String key) { return num(key).byteValue(); }
    public void m_128379_(String key, boolean v) { m_128344_(key, (byte) (v ? 1 : 0)); }
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }
    public void m_128405_(String key, int v) { tags.put(key, new IntTag(v)); }
    public int m_128451_(String key) { return num(key).intValue(); }
    public void m_128356_(String key, long v) { tags.put(key, new LongTag(v)); }
    public long m_128454_(String key) { return num(key).longValue(); }
    public void m_128347_(String key, double v) { tags.put(key, new DoubleTag(v)); }
    public double m_128459_(String key) { return num(key).doubleValue(); }
    public void m_128359_(String key, String v) { tags.put(key, new StringTag(v)); }
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.value() : ""; }
    public void m_128382_(String key, byte[] v) { tags.put(key, new ByteArrayTag(v)); }
    public byte[] m_128463_(String key) { return tags.get(key) instanceof ByteArrayTag a ? a.values() : new byte[0]; }
    public void m_128388_(String key, long[] v) { tags.put(key, new LongArrayTag(v)); }
    public long[] m_128467_(String key) { return tags.get(key) instanceof LongArrayTag a ? a.values() : new long[0]; }

    public void m_128362_(String key, UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[]{(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo}));
    }

    public boolean m_128403_(String key) { return tags.get(key) instanceof IntArrayTag a && a.values().length == 4; }

    public UUID m_128342_(String key) {
        if (!m_128403_(key)) throw new IllegalArgumentException("No UUID under " + key);
        int[] v = ((IntArrayTag) tags.get(key)).values();
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }

    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == type)) return l;
        return new ListTag();
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }

    @Override public String toString() {
        StringBuilder b = new StringBuilder("{");
        // Keys come in insertion order; Minecraft's text form sorts them.
        tags.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k.matches("[A-Za-z0-9._+-]+") ? k : new StringTag(k).toString()).append(':').append(v));
        return b.append('}').toString();
    }
}
