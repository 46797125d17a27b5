// Stand-in for Weather2's ServerTickHandler: weather managers kept per dimension.
package weather2;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import weather2.weathersystem.WeatherManagerServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServerTickHandler {
    private static final Map<ResourceKey<Level>, WeatherManagerServer> MANAGERS = new ConcurrentHashMap<>();

    public static void addWeatherManager(ResourceKey<Level> dimension, WeatherManagerServer manager) {
        MANAGERS.put(dimension, manager);
    }

    public static WeatherManagerServer getWeatherManagerFor(ResourceKey<Level> dimension) {
        return MANAGERS.get(dimension);
    }
}
