// Stand-in for MTS's ItemItem: a generic pack item.
package minecrafttransportsimulator.items.instances;

import minecrafttransportsimulator.items.components.AItemPack;
import minecrafttransportsimulator.jsondefs.AJSONItem;

public class ItemItem extends AItemPack<AJSONItem> {
    public ItemItem(AJSONItem definition) { super(definition); }
}
