// Stand-in for Lost Cities' LostCityProfile: only the members this mod reads.
package mcjty.lostcities.config;

/**
 * Name and space and sphere flags are fixed at construction; the city settings are public and
 * start at Java defaults.
 */
public class LostCityProfile {
    private final String name;
    private final boolean space;
    private final boolean spheres;
    public double CITY_CHANCE;
    public int CITY_MINRADIUS;
    public int CITY_MAXRADIUS;
    public float CITY_STYLE_THRESHOLD;
    public String CITY_STYLE_ALTERNATIVE;

    public LostCityProfile(String name, boolean space, boolean spheres) {
        this.name = name;
        this.space = space;
        this.spheres = spheres;
    }

    public String getName() { return name; }

    public boolean isSpace() { return space; }

    public boolean isSpheres() { return spheres; }
}
