// Stand-in for Minecraft's GameRenderer: only the members this mod calls.
package net.minecraft.client.renderer;

import com.ixrefen.compat.revision137.mixin.GameFovAccess;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

public class GameRenderer implements GameFovAccess {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    /** Host-facing: the field of view the fov setting gives. */
    public double fov = 70.0;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera m_109153_() { return mainCamera; }

    private double m_109141_(Camera camera, float partialTick, boolean useFovSetting) {
        return useFovSetting ? fov : 70.0;
    }

    @Override public double afterfall137$getFov(Camera camera, float partialTick, boolean useFovSetting) {
        return m_109141_(camera, partialTick, useFovSetting);
    }
}
