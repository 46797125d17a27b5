// Stand-in for Lost Cities' AssetRegistries: a registry of city styles by name.
package mcjty.lostcities.worldgen.lost.cityassets;

import net.minecraft.world.level.WorldGenLevel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AssetRegistries {
    public static final Registry<CityStyle> CITYSTYLES = new Registry<>();

    public static class Registry<T> {
        private final Map<String, T> assets = new ConcurrentHashMap<>();

        public void register(String name, T asset) { assets.put(name, asset); }

        public T get(WorldGenLevel level, String name) { return name == null ? null : assets.get(name); }
    }
}
