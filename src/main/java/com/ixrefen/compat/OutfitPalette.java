/*
 * Holds tables of clothing item ids and picks one top, one leggings and one boots id by index,
 * wrapping any integer into range.
 */
package com.ixrefen.compat;

/**
 * Palette of clothing item ids for procedural outfits.
 */
public final class OutfitPalette {
   public static final String[] TOPS = new String[] {
           "faz_roleplay_plus:gray_hoodie_suit_chestplate",
           "faz_roleplay_plus:red_hoodie_suit_chestplate",
           "faz_roleplay_plus:leather_jacket_chestplate",
           "faz_roleplay_plus:camo_hoodie_suit_chestplate",
           "faz_roleplay_plus:blue_sweater_chestplate",
           "faz_roleplay_plus:white_shirt_chestplate",
           "faz_roleplay_plus:jeans_suit_chestplate",
           "faz_roleplay_plus:black_suit_chestplate",
           "wardrobe:wool_vest_chestplate",
           "wardrobe:taiga_chestplate",
           "wardrobe:snowy_chestplate",
           "wardrobe:desert_chestplate",
           "wardrobe:jungle_chestplate",
           "wardrobe:savanna_chestplate"
   };
   public static final String[] LEGS = new String[] {
           "faz_roleplay_plus:gray_hoodie_suit_leggings",
           "faz_roleplay_plus:jeans_suit_leggings",
           "faz_roleplay_plus:blue_sweater_leggings",
           "faz_roleplay_plus:black_suit_leggings",
           "wardrobe:taiga_leggings",
           "wardrobe:snowy_leggings",
           "wardrobe:desert_leggings",
           "wardrobe:jungle_leggings",
           "wardrobe:savanna_leggings"
   };
   public static final String[] BOOTS = new String[] {
           "faz_roleplay_plus:blue_shoes_boots",
           "faz_roleplay_plus:red_shoes_boots",
           "faz_roleplay_plus:green_shoes_boots",
           "wardrobe:taiga_boots",
           "wardrobe:snowy_boots",
           "wardrobe:desert_boots",
           "wardrobe:jungle_boots",
           "wardrobe:savanna_boots"
   };
   public static final String[] HATS = new String[] {
           "wardrobe:newsboy_cap_helmet",
           "wardrobe:snowy_hood_covered_helmet",
           "wardrobe:taiga_helmet",
           "wardrobe:snowy_helmet",
           "wardrobe:desert_helmet"
   };

   private OutfitPalette() {
   }

   /**
    * Each index is reduced with floorMod by its own table's length: 14 tops, 9 leggings and 8
    * boots. Negative or oversized values therefore stay valid. For example, outfit(-1, 9, 20)
    * returns the last top, the first leggings and BOOTS[4]. The result always holds three ids, in
    * the order top, leggings, boots.
    */
   public static String[] outfit(int top, int leg, int boot) {
      return new String[] {
              TOPS[Math.floorMod(top, TOPS.length)],
              LEGS[Math.floorMod(leg, LEGS.length)],
              BOOTS[Math.floorMod(boot, BOOTS.length)]
      };
   }
}
