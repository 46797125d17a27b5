// Stand-in for TaCZ's left-hand functional renderer (draws nothing here).
package com.tacz.guns.client.model.functional;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.tacz.guns.client.model.BedrockAnimatedModel;
import com.tacz.guns.client.model.IFunctionalRenderer;
import net.minecraft.world.item.ItemDisplayContext;

public class LeftHandRender implements IFunctionalRenderer {
    private final BedrockAnimatedModel model;

    public LeftHandRender(BedrockAnimatedModel model) { this.model = model; }

    @Override
    public void render(PoseStack poseStack, VertexConsumer vertexBuffer, ItemDisplayContext transformType, int light, int overlay) {
    }
}
