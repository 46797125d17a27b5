// Stand-in for Spatial GUI's AnimationUtil: cubic ease-out open/close scale.
package org.tastytrash.spatialGUI.util;

public class AnimationUtil {
    public static float scaleForElapsed(float target, long elapsedMs, boolean closing, int durationMs) {
        float progress = durationMs <= 0 ? 1.0F : Math.max(0.0F, Math.min(1.0F, (float) elapsedMs / durationMs));
        float inverse = 1.0F - progress;
        float eased = 1.0F - inverse * inverse * inverse;
        return target * (closing ? 1.0F - eased : eased);
    }
}
