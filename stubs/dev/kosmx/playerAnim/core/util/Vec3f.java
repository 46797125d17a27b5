// Stand-in for playerAnimator's float vector.
package dev.kosmx.playerAnim.core.util;

public class Vec3f {
    public final float x;
    public final float y;
    public final float z;

    public Vec3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
