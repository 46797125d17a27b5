// Stand-in for the flashlight mod's Iris bridge: whether the Iris shadow pass is running.
package com.keerdm.flashlightmod.compat;

public final class IrisCompat {
    private static boolean shadowPassActive;

    public static boolean isIrisShadowPassActive() { return shadowPassActive; }
}
