// Stand-in for Lost Cities' LostCityFeature: exists only as a mixin target.
package mcjty.lostcities.worldgen;

public class LostCityFeature {
}
