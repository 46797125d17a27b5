// Stand-in for MTS's AEntityC_Renderable: a world-held entity with position, tick count and validity.
package minecrafttransportsimulator.entities.components;

import mcinterface1201.WrapperWorld;
import minecrafttransportsimulator.baseclasses.Point3D;
import minecrafttransportsimulator.baseclasses.TransformationMatrix;

public abstract class AEntityC_Renderable {
    public final WrapperWorld world;
    public final Point3D position;
    public final Point3D prevPosition;
    public final Point3D motion;
    public int ticksExisted;
    public boolean isValid = true;

    protected AEntityC_Renderable(WrapperWorld world, Point3D position, Point3D motion, Point3D orientation) {
        this.world = world;
        this.position = position.copy();
        this.prevPosition = position.copy();
        this.motion = motion.copy();
    }

    /** One tick: remembers the previous position, applies motion and counts the tick. */
    public void update() {
        prevPosition.set(position);
        position.add(motion);
        ticksExisted++;
    }

    public void remove() { isValid = false; }

    public boolean shouldSync() { return true; }

    public boolean disableRendering() { return false; }

    protected abstract void renderModel(TransformationMatrix transform, boolean blendingEnabled, float partialTicks);
}
