/*
 * Holds the lrtactical MELEE item, cast to MeleeItem once when the class is initialised.
 */
package com.ixrefen.compat;

import me.xjqsh.lrtactical.init.ModItems;
import me.xjqsh.lrtactical.item.MeleeItem;

public final class MeleeDelegate {
  private MeleeDelegate() {}
  public static final MeleeItem INSTANCE = (MeleeItem) ModItems.MELEE.get();
}
