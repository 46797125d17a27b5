// Stand-in for MTS's PackParser: pack items registered by pack id and name.
package minecrafttransportsimulator.packloading;

import minecrafttransportsimulator.items.components.AItemPack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PackParser {
    private static final Map<String, AItemPack<?>> ITEMS = new ConcurrentHashMap<>();

    public static void registerItem(String packID, String systemName, AItemPack<?> item) {
        ITEMS.put(packID + ":" + systemName, item);
    }

    public static AItemPack<?> getItem(String packID, String systemName) {
        return ITEMS.get(packID + ":" + systemName);
    }
}
