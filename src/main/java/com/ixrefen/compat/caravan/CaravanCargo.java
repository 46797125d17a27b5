/*
 * Sets every slot of each given handler to ItemStack.f_41583_, then replaces the
 * afterfall_accessory_snapshot entry of the data tag with an empty list, even when no handlers are
 * given.
 */
package com.ixrefen.compat.caravan;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;

/** Empties the given accessory handlers and resets the stored accessory snapshot. */
public final class CaravanCargo {
   private CaravanCargo() {}

   public static void clear(CompoundTag data, Iterable<? extends IItemHandlerModifiable> handlers) {
      for (IItemHandlerModifiable handler : handlers) for (int slot = 0; slot < handler.getSlots(); slot++)
         handler.setStackInSlot(slot, ItemStack.f_41583_);
      data.m_128365_("afterfall_accessory_snapshot", new ListTag());
   }
}
