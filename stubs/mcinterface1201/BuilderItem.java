// Stand-in for MTS's BuilderItem: the Minecraft item wrapping an MTS pack item.
package mcinterface1201;

import minecrafttransportsimulator.items.components.AItemPack;
import net.minecraft.world.item.Item;

public class BuilderItem extends Item {
    private final AItemPack<?> wrappedItem;

    public BuilderItem(Item.Properties properties, AItemPack<?> wrappedItem) {
        super(properties);
        this.wrappedItem = wrappedItem;
    }

    public AItemPack<?> getWrappedItem() { return wrappedItem; }
}
