package com.ixrefen.compat.caravan;

import net.minecraft.world.entity.Entity;

public final class CaravanAcoustics {
   private static final ThreadLocal<Boolean> QUIET = new ThreadLocal<>();

   private CaravanAcoustics() {}

   public static boolean quiet() { return Boolean.TRUE.equals(QUIET.get()); }

   // Runs the delivery with the quiet flag set for marked shooters and
   // restores the previous flag state afterwards.
   public static void emit(Entity shooter, Runnable delivery) {
      // A null shooter never sets the flag.
      boolean previous = quiet(), set = shooter != null && CaravanTags.marked(shooter);
      // When the flag already matches, it is left as is.
      if (previous == set) { delivery.run(); return; }
      QUIET.set(set);
      try { delivery.run(); } finally {
         // Restores the outer state; removing rather than storing false still reads as not quiet.
         if (previous) QUIET.set(true); else QUIET.remove();
      }
   }
}
