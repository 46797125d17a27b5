// Stand-in for Minecraft's SavedData: world data saved as NBT when marked dirty.
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import org.slf4j.LoggerFactory;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() { m_77760_(true); }

    public void m_77760_(boolean dirty) { this.dirty = dirty; }

    public boolean m_77764_() { return dirty; }

    // Writes {data: <saved>, DataVersion: n} gzip-compressed, then clears the dirty flag.
    // A failed write is logged and leaves the data dirty.
    public void m_77757_(File file) {
        if (!m_77764_()) return;
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        NbtUtils.m_264171_(root);
        try {
            NbtIo.m_128944_(root, file);
            m_77760_(false);
        } catch (IOException e) {
            LoggerFactory.getLogger(SavedData.class).error("Could not save data {}", this, e);
        }
    }
}
