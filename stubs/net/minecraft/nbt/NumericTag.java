// Stand-in for Minecraft's NumericTag: a number tag holding one Number.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number number();

    @Override public Tag m_6426_() { return this; }
    @Override public boolean equals(Object o) { return o != null && o.getClass() == getClass() && number().equals(((NumericTag) o).number()); }
    @Override public int hashCode() { return number().hashCode(); }
}
