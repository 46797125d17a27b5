// Stand-in for MTS's JSONItem: only the item component type this mod reads.
package minecrafttransportsimulator.jsondefs;

public class JSONItem extends AJSONItem {
    public JSONItemGeneric item = new JSONItemGeneric();

    public static class JSONItemGeneric {
        public ItemComponentType type = ItemComponentType.NONE;
    }

    public enum ItemComponentType {
        NONE,
        BOOKLET
    }
}
