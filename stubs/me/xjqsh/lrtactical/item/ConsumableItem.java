// Stand-in for LR Tactical's consumable item: id in the stack tag, data from the consumable index.
package me.xjqsh.lrtactical.item;

import java.util.Optional;
import me.xjqsh.lrtactical.api.item.IConsumable;
import me.xjqsh.lrtactical.item.index.ConsumableIndex;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Reads the id from the stack's ConsumableId tag; a missing tag or empty string gives a null id.
 */
public class ConsumableItem extends Item implements IConsumable {
    public ConsumableItem(Item.Properties properties) { super(properties); }

    public ResourceLocation getConsumableId(ItemStack stack) {
        String id = stack.m_41783_() == null ? "" : stack.m_41783_().m_128461_("ConsumableId");
        return id.isEmpty() ? null : new ResourceLocation(id);
    }

    public Optional<ConsumableIndex> getConsumableIndex(ItemStack stack) {
        return ConsumableIndex.get(getConsumableId(stack));
    }
}
