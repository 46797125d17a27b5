// Stand-in for Minecraft's ListTag: a list of tags of one element type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type = TAG_END;

    @Override public byte m_7060_() { return TAG_LIST; }
    public int m_7264_() { return type; }

    @Override public ListTag m_6426_() {
        ListTag copy = new ListTag();
        copy.type = type;
        for (Tag t : list) copy.list.add(t.m_6426_());
        return copy;
    }

    @Override public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? TAG_END : type);
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }

    private void accept(Tag t) {
        if (t.m_7060_() == TAG_END) throw new UnsupportedOperationException("End tag in list");
        if (list.isEmpty()) type = t.m_7060_();
        else if (t.m_7060_() != type) throw new UnsupportedOperationException("Mixed list element types " + type + " and " + t.m_7060_());
    }

    @Override public Tag get(int index) { return list.get(index); }
    @Override public int size() { return list.size(); }
    @Override public void add(int index, Tag t) { accept(t); list.add(index, t); }
    @Override public Tag remove(int index) { Tag t = list.remove(index); if (list.isEmpty()) type = TAG_END; return t; }

    @Override public Tag set(int index, Tag t) {
        // Replacing the only element resets the element type first, so the new value may be of any
        // type; Minecraft's ListTag keeps the type and throws when the types differ.
        if (list.size() == 1) type = TAG_END;
        accept(t);
        return list.set(index, t);
    }

    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override public boolean equals(Object o) { return o instanceof ListTag l && l.list.equals(list); }
    @Override public int hashCode() { return list.hashCode(); }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) b.append(i > 0 ? "," : "").append(list.get(i));
        return b.append(']').toString();
    }
}
