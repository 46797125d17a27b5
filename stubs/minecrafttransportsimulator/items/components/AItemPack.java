// Stand-in for MTS's AItemPack: a pack item with its JSON definition.
package minecrafttransportsimulator.items.components;

import minecrafttransportsimulator.jsondefs.AJSONItem;

public abstract class AItemPack<JSONDefinition extends AJSONItem> {
    public final JSONDefinition definition;

    protected AItemPack(JSONDefinition definition) { this.definition = definition; }
}
