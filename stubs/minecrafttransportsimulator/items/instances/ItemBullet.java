// Stand-in for MTS's ItemBullet: a bullet pack item.
package minecrafttransportsimulator.items.instances;

import minecrafttransportsimulator.items.components.AItemPack;
import minecrafttransportsimulator.jsondefs.JSONBullet;

public class ItemBullet extends AItemPack<JSONBullet> {
    public ItemBullet(JSONBullet definition) { super(definition); }
}
