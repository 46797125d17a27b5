// Stand-in for Minecraft's EntityModel: only the members this mod calls.
package net.minecraft.client.model;

import java.util.function.Function;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * Only holds the young flag and a render-type factory.
 */
public abstract class EntityModel<T extends Entity> extends Model {
    public boolean f_102610_;

    protected EntityModel(Function<ResourceLocation, RenderType> renderType) {
        super(renderType);
    }

    protected EntityModel() {
        this(RenderType::m_110431_);
    }
}
