// Stand-in for Lost Cities' LostCityTerrainFeature: mixin target; keeps the provider field the mixin shadows.
package mcjty.lostcities.worldgen;

public class LostCityTerrainFeature {
    public IDimensionInfo provider;
}
