// Stand-in for Weather2's WindManager: mean surface height over a 5x5 grid of chunks spaced 3 apart.
package weather2.weathersystem.wind;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import weather2.weathersystem.WeatherManagerServer;

public class WindManager {
    private final WeatherManagerServer manager;

    public WindManager(WeatherManagerServer manager) { this.manager = manager; }

    /** pos holds chunk coordinates; heights of -64 and below are left out; -64 when none remain. */
    public int calculateAverageChunkHeightAround(BlockPos pos) {
        Level level = manager.getWorld();
        int sum = 0, count = 0;
        for (int cx = -2; cx <= 2; cx++) for (int cz = -2; cz <= 2; cz++) {
            BlockPos sample = new BlockPos((pos.m_123341_() + cx * 3) * 16 + 8, 0, (pos.m_123343_() + cz * 3) * 16 + 8);
            int height = level.m_5452_(Heightmap.Types.WORLD_SURFACE, sample).m_123342_();
            if (height > -64) { sum += height; count++; }
        }
        return count == 0 ? -64 : sum / count;
    }
}
