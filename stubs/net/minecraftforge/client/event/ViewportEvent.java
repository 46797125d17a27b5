// Stand-in for Forge's ViewportEvent: the fog about to be applied to the view.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class ViewportEvent extends Event {
    public ViewportEvent() {}

    @Cancelable
    public static class RenderFog extends ViewportEvent {
        private final FogRenderer.FogMode mode;
        private final FogType type;
        /**
         * Unlike Forge, which has setters for both, these distances here keep their constructed
         * values.
         */
        private float nearPlaneDistance, farPlaneDistance;

        public RenderFog(FogRenderer.FogMode mode, FogType type, float nearPlaneDistance, float farPlaneDistance) {
            this.mode = mode;
            this.type = type;
            this.nearPlaneDistance = nearPlaneDistance;
            this.farPlaneDistance = farPlaneDistance;
        }

        public FogRenderer.FogMode getMode() { return mode; }

        public FogType getType() { return type; }

        public float getNearPlaneDistance() { return nearPlaneDistance; }

        public float getFarPlaneDistance() { return farPlaneDistance; }
    }
}
