// Stand-in for MTS's EntityParticle: a particle that lives for its definition's duration.
package minecrafttransportsimulator.entities.instances;

import minecrafttransportsimulator.baseclasses.Point3D;
import minecrafttransportsimulator.baseclasses.TransformationMatrix;
import minecrafttransportsimulator.entities.components.AEntityC_Renderable;
import minecrafttransportsimulator.jsondefs.JSONParticle;

public class EntityParticle extends AEntityC_Renderable {
    public final JSONParticle definition;

    public EntityParticle(AEntityC_Renderable entitySpawning, JSONParticle definition, Point3D position,
                          Point3D angles, Point3D initialMotion) {
        super(entitySpawning.world, position, initialMotion == null ? new Point3D() : initialMotion, angles);
        this.definition = definition;
    }

    @Override
    public void update() {
        super.update();
        if (definition.duration > 0 && ticksExisted >= definition.duration) remove();
    }

    /**
     * This stub draws nothing, unlike MTS, whose particle renders its model or texture each frame.
     */
    @Override
    protected void renderModel(TransformationMatrix transform, boolean blendingEnabled, float partialTicks) {
    }
}
