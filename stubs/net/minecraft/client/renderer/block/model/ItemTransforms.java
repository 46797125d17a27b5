// Stand-in for Minecraft's ItemTransforms: only the members this mod calls.
package net.minecraft.client.renderer.block.model;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.item.ItemDisplayContext;
import org.joml.Vector3f;

/**
 * Nothing fills the map, so every context gets the identity transform.
 */
public class ItemTransforms {
    private static final ItemTransform NONE = new ItemTransform(new Vector3f(), new Vector3f(), new Vector3f(1.0F, 1.0F, 1.0F));
    private final Map<ItemDisplayContext, ItemTransform> transforms = new HashMap<>();

    public ItemTransform m_269404_(ItemDisplayContext context) { return transforms.getOrDefault(context, NONE); }
}
