/*
 * Holds the pure rules behind the metro feature: which rails become powered, how chunk coordinates
 * pack into one long, and a per-chunk cart roll based on the world seed.
 */
package com.ixrefen.compat;

public final class MetroPolicy {
   private MetroPolicy() {
   }

   /**
    * Converts only when a redstone block lies under the rail and the shape is straight or
    * ascending. Curved shapes keep the plain rail.
    */
   public static boolean convert(String shape, boolean powered) {
      if (!powered) {
         return false;
      } else {
         switch(shape) {
            case "ascending_east":
            case "ascending_north":
            case "ascending_south":
            case "ascending_west":
            case "east_west":
            case "north_south":
               return true;
            default:
               return false;
         }
      }
   }

   /**
    * cx fills the high 32 bits and cz, masked to its unsigned value, fills the low 32, so a
    * negative cz can't spill into cx. For example, key(1, -1) is 0x00000001FFFFFFFF.
    */
   public static long key(int cx, int cz) {
      return ((long)cx << 32) ^ ((long)cz & 4294967295L);
   }

   /** Deterministic one-in-ten roll per chunk, derived from the world seed. */
   public static boolean cart(long seed, int cx, int cz) {
      // Rounds of shift, xor and multiply spread every input bit over the result. floorMod keeps
      // negative values in 0..9.
      long value = seed ^ key(cx, cz) ^ 0x4d4554524fL;
      value = (value ^ value >>> 30) * -4658895280553007687L;
      value = (value ^ value >>> 27) * -7723592293110705685L;
      value ^= value >>> 31;
      return Math.floorMod(value, 10) == 0L;
   }
}
