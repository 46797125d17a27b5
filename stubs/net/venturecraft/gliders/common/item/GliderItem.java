// Stand-in for VC Gliders' glider item: whether gliding is switched on is stored in the stack tag.
package net.venturecraft.gliders.common.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class GliderItem extends Item {
    public GliderItem(Item.Properties properties) { super(properties); }

    public static boolean isGlidingEnabled(ItemStack stack) {
        return stack.m_41783_() != null && stack.m_41783_().m_128471_("glide");
    }

    public static void setGlidingEnabled(ItemStack stack, boolean value) {
        stack.m_41784_().m_128379_("glide", value);
    }
}
