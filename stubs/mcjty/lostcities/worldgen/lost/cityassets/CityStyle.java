// Stand-in for Lost Cities' CityStyle asset: its name and street palette symbol.
package mcjty.lostcities.worldgen.lost.cityassets;

public class CityStyle {
    private final String name;
    private final Character streetBlock;

    public CityStyle(String name, Character streetBlock) {
        this.name = name;
        this.streetBlock = streetBlock;
    }

    public String getName() { return name; }

    public Character getStreetBlock() { return streetBlock; }
}
