/*
 * Picks a sound from the memory field first, and asks the vanilla field only when memory is null
 * or its best returns null; both fields get identical arguments.
 */
package com.ixrefen.servermemory;

import com.ixrefen.compat.SoundField;

import java.util.function.Predicate;

public final class AttentionPolicy {
  public static <K> SoundField.Sound<K> choose(
      SoundField<K> memory,
      SoundField<K> vanilla,
      double x,
      double y,
      double z,
      long now,
      long since,
      K preferred,
      Predicate<K> predicate) {
    SoundField.Sound<K> own = memory == null ? null : memory.best(x, y, z, now, since, preferred, predicate);
    return own != null ? own : vanilla.best(x, y, z, now, since, preferred, predicate);
  }
}
