// Stand-in for tacz_sewv's NvgSupport: the pool of night-vision items.
package com.neoalive.tacz_sewv.crew;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NvgSupport {
    private static final Set<Item> POOL = ConcurrentHashMap.newKeySet();

    public static void addPoolItem(Item item) { POOL.add(item); }

    public static boolean isPoolStack(ItemStack stack) {
        return stack != null && !stack.m_41619_() && POOL.contains(stack.m_41720_());
    }
}
