// Stand-in for TaCZ's BedrockAnimatedModel: named bones and the functional renderers bound to them.
package com.tacz.guns.client.model;

import com.tacz.guns.client.model.bedrock.BedrockPart;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class BedrockAnimatedModel {
    private final Map<String, BedrockPart> nodes = new HashMap<>();
    private final Map<String, Function<BedrockPart, IFunctionalRenderer>> functionalRenderers = new HashMap<>();
    private final List<IFunctionalRenderer> delegates = new ArrayList<>();

    public void addNode(BedrockPart part) { nodes.put(part.name, part); }

    public BedrockPart getNode(String name) { return nodes.get(name); }

    public void setFunctionalRenderer(String bone, Function<BedrockPart, IFunctionalRenderer> renderer) {
        functionalRenderers.put(bone, renderer);
    }

    /** Queues a renderer to run after the model itself is drawn. */
    public void delegateRender(IFunctionalRenderer renderer) { delegates.add(renderer); }

    /** Draws the model (nothing here): each bone's functional renderer runs, then the delegated renderers once. */
    public void render(com.mojang.blaze3d.vertex.PoseStack pose, net.minecraft.world.item.ItemDisplayContext context, int light, int overlay) {
        for (Map.Entry<String, Function<BedrockPart, IFunctionalRenderer>> bone : functionalRenderers.entrySet()) {
            IFunctionalRenderer renderer = bone.getValue().apply(nodes.get(bone.getKey()));
            if (renderer != null) renderer.render(pose, null, context, light, overlay);
        }
        List<IFunctionalRenderer> queued = new ArrayList<>(delegates);
        delegates.clear();
        for (IFunctionalRenderer renderer : queued) renderer.render(pose, null, context, light, overlay);
    }
}
