// Stand-in for Distant Horizons' fog falloff modes: only the one this mod uses.
package com.seibel.distanthorizons.api.enums.rendering;

public enum EDhApiFogFalloff {
    EXPONENTIAL_SQUARED
}
