// Stand-in for Distant Horizons' height fog mix modes: only the one this mod uses.
package com.seibel.distanthorizons.api.enums.rendering;

public enum EDhApiHeightFogMixMode {
    SPHERICAL
}
