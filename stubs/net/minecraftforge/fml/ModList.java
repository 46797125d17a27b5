// Stand-in for FML's ModList: which mod ids are loaded, filled by the host.
package net.minecraftforge.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = ConcurrentHashMap.newKeySet();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    /** Host: marks mod ids as loaded. */
    public static void addLoaded(String... modIds) {
        for (String id : modIds) INSTANCE.loaded.add(id);
    }
}
