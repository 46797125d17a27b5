// Stand-in for Minecraft's EntityModelSet: only the members this mod calls.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

/** Baked model parts by layer; the host puts them in with {@link #register}. */
public class EntityModelSet {
    private final Map<ModelLayerLocation, ModelPart> roots = new HashMap<>();

    public void register(ModelLayerLocation layer, ModelPart root) { roots.put(layer, root); }

    public ModelPart m_171103_(ModelLayerLocation layer) {
        ModelPart root = roots.get(layer);
        if (root == null) throw new IllegalArgumentException("No model for layer " + layer);
        return root;
    }
}
