// Stand-in for Minecraft's LivingEntityRenderer: only the members this mod calls.
package net.minecraft.client.renderer.entity;

import com.ixrefen.compat.mixin.client.RendererLayerAccess;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M>, RendererLayerAccess {
    protected M f_115290_;
    private final List<RenderLayer<T, M>> layers = new ArrayList<>();

    /**
     * No shadow radius here; Minecraft's constructor also takes one as a float.
     */
    public LivingEntityRenderer(EntityRendererProvider.Context context, M model) {
        super(context);
        this.f_115290_ = model;
    }

    @Override public M m_7200_() { return f_115290_; }

    protected final boolean m_115326_(RenderLayer<T, M> layer) { return layers.add(layer); }

    @SuppressWarnings("unchecked")
    @Override public boolean afterfall$addLayer(RenderLayer<?, ?> layer) { return m_115326_((RenderLayer<T, M>) layer); }

    /** Host-facing: the layers added so far. */
    public List<RenderLayer<T, M>> layers() { return layers; }
}
