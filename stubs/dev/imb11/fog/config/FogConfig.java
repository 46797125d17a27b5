// Stand-in for the Fog mod's config: the mod switch and disabled dimensions.
package dev.imb11.fog.config;

import java.util.ArrayList;
import java.util.List;

public class FogConfig {
    private static final FogConfig INSTANCE = new FogConfig();

    public boolean disableMod;
    public List<String> disabledDimensions = new ArrayList<>();

    public static FogConfig getInstance() { return INSTANCE; }
}
