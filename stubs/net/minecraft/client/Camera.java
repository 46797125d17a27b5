// Stand-in for Minecraft's Camera: only the members this mod calls.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = new Vec3(0.0, 0.0, 0.0);
    private float xRot;
    private float yRot;

    public Vec3 m_90583_() { return position; }
    public float m_90589_() { return xRot; }
    public float m_90590_() { return yRot; }

    /** Host-facing setters. */
    public void setPosition(Vec3 position) { this.position = position; }
}
