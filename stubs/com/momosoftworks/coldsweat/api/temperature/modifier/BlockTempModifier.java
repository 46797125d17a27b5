// Stand-in for Cold Sweat's BlockTempModifier: exists only as a mixin target.
package com.momosoftworks.coldsweat.api.temperature.modifier;

public class BlockTempModifier {
}
