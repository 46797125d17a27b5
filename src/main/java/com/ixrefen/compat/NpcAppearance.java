/*
 * Gives military NPCs a faction code and a stable variant derived from their UUID. It packs a bag
 * index and a mask index into a role string, which accessories decodes back into indexes into BAGS
 * and MASKS.
 */
package com.ixrefen.compat;

import java.util.UUID;

import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.nekoyuni.SimpleEnemyMod.entity.unit.PmcUnitEntity;
import net.nekoyuni.SimpleEnemyMod.entity.unit.RUunitEntity;
import net.nekoyuni.SimpleEnemyMod.entity.unit.USunitEntity;

/**
 * Faction, variant and accessory-role helpers for military NPCs.
 */
public final class NpcAppearance {
   public static final String[] BAGS = new String[] {
           "",
           "wardrobe:backpack",
           "wardrobe:travel_backpack",
           "wardrobe:large_backpack"
   };
   public static final String[] MASKS = new String[] {
           "",
           "wardrobe:black_scarf",
           "wardrobe:gray_scarf",
           "wardrobe:brown_scarf",
           "wardrobe:green_scarf"
   };

   private NpcAppearance() {
   }

   /**
    * Only PMC units without an owner count as "pmc". Owned PMC units and any other unit get null.
    */
   public static String faction(AbstractUnit entity) {
      if (entity instanceof RUunitEntity) {
         return "ru";
      } else if (entity instanceof USunitEntity) {
         return "us";
      } else {
         return entity instanceof PmcUnitEntity pmc && pmc.getOwnerUUID() == null ? "pmc" : null;
      }
   }

   public static int variant(UUID id, String faction) {
      // There are 5 variants for "ru", 3 for "us" and 6 for any other faction. floorMod keeps a
      // negative hash in range: a hash of -7 with count 5 gives 3.
      int count = faction.equals("ru") ? 5 : (faction.equals("us") ? 3 : 6);
      return Math.floorMod(id.hashCode(), count);
   }

   /**
    * For example, role(2, 1) gives "af3_2_1", which accessories splits on "_" into three parts.
    */
   public static String role(int bag, int mask) {
      return "af3_" + bag + "_" + mask;
   }

   public static int[] accessories(String role) {
      if (role == null || !role.startsWith("af3_")) return new int[] {0, 0};
      String[] parts = role.split("_");
      if (parts.length != 3) return new int[] {0, 0};
      try {
         int bag = Integer.parseInt(parts[1]);
         int mask = Integer.parseInt(parts[2]);
         // An index outside its array falls back to 0, so "af3_-1_2" gives bag 0 and mask 2. A
         // string that doesn't split into the prefix and two numbers gives {0, 0}.
         return new int[] {
                 bag >= 0 && bag < BAGS.length ? bag : 0,
                 mask >= 0 && mask < MASKS.length ? mask : 0
         };
      } catch (NumberFormatException ignored) {
         return new int[] {0, 0};
      }
   }
}
