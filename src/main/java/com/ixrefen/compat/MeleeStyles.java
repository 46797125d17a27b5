/*
 * Sorts melee items into style names by substring tests on the lowercase registry id, and turns a
 * stack into an "afterfall:melee/<style>" resource location. mapped decides which items take part:
 * only items that are both an lrtactical melee weapon and a SwordItem, and an empty stack never
 * does.
 */
package com.ixrefen.compat;

import java.util.Locale;

import me.xjqsh.lrtactical.api.item.IMeleeWeapon;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Classifies melee weapons into style categories by registry id.
 */
public final class MeleeStyles {
   private MeleeStyles() {
   }

   /**
    * The tests run in a fixed order and the first match wins. So "spear_knife" gives "sword", and
    * "battleaxe" gives "axe" before any bat test is reached. The axe flag counts only after the
    * fist, polearm and knife words are ruled out.
    */
   public static String category(String itemId, boolean axe) {
      String id = itemId.toLowerCase(Locale.ROOT);
      if (id.startsWith("cs2_wt:")) {
         return "excluded";
      } else if (id.contains("fist") || id.contains("gauntlet")) {
         return "fist";
      } else if (id.contains("glaive") || id.contains("lance") || id.contains("spear")) {
         return "sword";
      } else if (id.contains("knife") || id.contains("dagger") || id.contains("broken_bottle")) {
         return "knife";
      } else if (axe || id.contains("axe") || id.contains("cleaver")) {
         return "axe";
      } else {
         // An id that matches none of the heavy words falls through to "sword", e.g. "katana".
         // ":bat" catches a path that is exactly "bat", which "_bat" would miss.
         return !id.contains("baseball")
                  && !id.contains("baton")
                  && !id.contains("_bat")
                  && !id.endsWith(":bat")
                  && !id.contains("hammer")
                  && !id.contains("mace")
                  && !id.contains("pipe")
                  && !id.contains("fist")
                  && !id.contains("gauntlet")
                  && !id.contains("guitar")
                  && !id.contains("club")
                  && !id.contains("crowbar")
                  && !id.contains("plank")
                  && !id.contains("wrench")
               ? "sword"
               : "heavy";
      }
   }

   public static boolean mapped(ItemStack stack) {
      return !stack.m_41619_() && mapped(stack.m_41720_());
   }

   public static boolean mapped(Item item) {
      return item instanceof IMeleeWeapon && item instanceof SwordItem;
   }

   public static ResourceLocation id(ItemStack stack) {
      ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
      // An unregistered item, with a null key, is classified as an empty id. Whether the item is
      // an AxeItem supplies the axe flag.
      return new ResourceLocation("afterfall", "melee/" + category(key == null ? "" : key.toString(), stack.m_41720_() instanceof AxeItem));
   }
}
