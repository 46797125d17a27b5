// Stand-in for Lost Cities' LostCities mod class: only the API handle this mod reads.
package mcjty.lostcities;

import mcjty.lostcities.api.ILostCityInformation;
import net.minecraft.world.level.Level;

import java.util.Map;
import java.util.WeakHashMap;

public class LostCities {
    public static Imp lostCitiesImp;

    /** Holds the city information registered per level. */
    public static class Imp {
        private final Map<Level, ILostCityInformation> infos = new WeakHashMap<>();

        public void register(Level level, ILostCityInformation info) { infos.put(level, info); }

        public ILostCityInformation getLostInfo(Level level) { return infos.get(level); }
    }
}
