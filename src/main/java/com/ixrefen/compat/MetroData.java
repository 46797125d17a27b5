/*
 * Persists, per level, the set of chunks whose metro rails have already been processed. Each chunk
 * is stored as a packed long key under "chunks", in saved data named "afterfall_metro_v1".
 */
package com.ixrefen.compat;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class MetroData extends SavedData {
   private final Set<Long> done = new HashSet<>();

   public static MetroData get(ServerLevel level) {
      return level.m_8895_().m_164861_(MetroData::read, MetroData::new, "afterfall_metro_v1");
   }

   private static MetroData read(CompoundTag tag) {
      MetroData data = new MetroData();

      for (long key : tag.m_128467_("chunks")) {
         data.done.add(key);
      }

      return data;
   }

   public boolean contains(int cx, int cz) {
      return this.done.contains(MetroPolicy.key(cx, cz));
   }

   public void complete(int cx, int cz) {
      // Marks the data dirty only when the key is new, so completing the same chunk again doesn't
      // force a save.
      if (this.done.add(MetroPolicy.key(cx, cz))) {
         this.m_77762_();
      }
   }

   public CompoundTag m_7176_(CompoundTag tag) {
      // The array is written in HashSet order, which doesn't matter because read only rebuilds the
      // set.
      tag.m_128388_("chunks", this.done.stream().mapToLong(Long::longValue).toArray());
      return tag;
   }
}
