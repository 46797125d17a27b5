/*
 * Inserts an AfterfallMtsFlare tier byte into firework summon commands, picking the tier from the
 * first value of the Colors array. round maps tiers 0 to 5 to bullet item ids. Any other command,
 * or an unlisted colour, is returned unchanged.
 */
package com.ixrefen.compat.airdrop;

/**
 * Tags firework summon commands with the flare tier matching their first colour.
 */
public final class FlareSignal {
   public static final String TAG = "AfterfallMtsFlare";
   private static final String FIREWORK = "/summon minecraft:firework_rocket ";
   private static final String ITEM_TAG = "{FireworksItem:{tag:{";
   private static final String COLORS = "Colors:[I;";

   private FlareSignal() {}

   public static String mark(String command) {
      // Commands that already carry TAG are skipped, so marking twice never inserts a second
      // entry.
      if (!command.startsWith(FIREWORK) || command.contains(TAG)) return command;
      int item = command.indexOf(ITEM_TAG);
      int color = command.indexOf(COLORS);
      if (item < 0 || color < 0) return command;
      int start = color + COLORS.length();
      int end = command.indexOf(']', start);
      if (end < 0) return command;
      int comma = command.indexOf(',', start);
      // The first colour ends at whichever comes first, the comma or the closing bracket. For
      // example, "Colors:[I;64375,58619]" yields "64375", which is tier 1.
      if (comma >= 0 && comma < end) end = comma;
      int tier = switch (command.substring(start, end)) {
         case "15952396" -> 0;
         case "64375" -> 1;
         case "58619" -> 2;
         case "11796731" -> 3;
         case "14786560" -> 4;
         case "16333056" -> 5;
         default -> -1;
      };
      if (tier < 0) return command;
      // The entry lands straight after the tag opening, for example "AfterfallMtsFlare:1b,", ahead
      // of the existing tag contents.
      int insertion = item + ITEM_TAG.length();
      return command.substring(0, insertion) + TAG + ':' + tier + "b,"
            + command.substring(insertion);
   }

   public static String round(int tier) {
      return switch (tier) {
         case 0 -> "bulletflare_white";
         case 1 -> "bulletflare_green";
         case 2 -> "bulletflare_blue";
         case 3 -> "bulletflare_rainbow";
         case 4 -> "bulletflare_yellow";
         case 5 -> "bulletflare_red";
         default -> null;
      };
   }
}
