// Stand-in for LR Tactical's item holders: the melee carrier item.
package me.xjqsh.lrtactical.init;

import java.util.function.Supplier;
import me.xjqsh.lrtactical.item.MeleeItem;
import net.minecraft.world.item.Item;

public final class ModItems {
    private static MeleeItem melee;

    public static final Supplier<Item> MELEE = () -> {
        synchronized (ModItems.class) {
            if (melee == null) melee = new MeleeItem(new Item.Properties());
            return melee;
        }
    };
}
