// Stand-in for Minecraft's NbtUtils: only the members this mod calls.
package net.minecraft.nbt;

import net.minecraft.SharedConstants;

public final class NbtUtils {
    // Stamps the data version of the running game into the tag.
    public static CompoundTag m_264171_(CompoundTag tag) {
        tag.m_128405_("DataVersion", SharedConstants.DATA_VERSION);
        return tag;
    }
}
