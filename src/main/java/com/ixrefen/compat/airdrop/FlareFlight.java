/*
 * Converts flare gun item ids and an entity's persistent data into a flare tier byte. Any value
 * that FlareSignal.round does not recognise, meaning anything outside 0 to 5, collapses to 0.
 */
package com.ixrefen.compat.airdrop;

import net.minecraft.world.entity.Entity;

/**
 * Reads and stores flare tiers on flare gun items and fired entities.
 */
public final class FlareFlight {
   private static final String ITEM_PREFIX = "dyairdrop:flaregun";

   private FlareFlight() {}

   public static byte tierForItem(String itemId) {
      if (itemId == null || !itemId.startsWith(ITEM_PREFIX)
            || itemId.length() != ITEM_PREFIX.length() + 1) return 0;
      // The id must be the prefix plus exactly one character. "dyairdrop:flaregun3" gives 3, while
      // "dyairdrop:flaregun9" gives 9, which validTier turns into 0.
      return validTier((byte) (itemId.charAt(ITEM_PREFIX.length()) - '0'));
   }

   public static byte validTier(byte candidate) {
      return FlareSignal.round(candidate) == null ? (byte) 0 : candidate;
   }

   public static byte tier(Entity entity) {
      return validTier(entity.getPersistentData().m_128445_(FlareSignal.TAG));
   }

   public static void setTier(Entity entity, byte tier) {
      entity.getPersistentData().m_128344_(FlareSignal.TAG, validTier(tier));
   }
}
