// Stand-in for Weather2's WeatherManagerServer: the level and its wind manager.
package weather2.weathersystem;

import net.minecraft.server.level.ServerLevel;
import weather2.weathersystem.wind.WindManager;

public class WeatherManagerServer {
    private final ServerLevel level;
    private final WindManager windManager;

    public WeatherManagerServer(ServerLevel level) {
        this.level = level;
        this.windManager = new WindManager(this);
    }

    public ServerLevel getWorld() { return level; }

    public WindManager getWindManager() { return windManager; }
}
