// Stand-in for Cold Sweat's WaterTempModifier: exists only as a mixin target.
package com.momosoftworks.coldsweat.api.temperature.modifier;

public class WaterTempModifier {
}
