package com.ixrefen.compat.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;

public final class KnifeWristFrame {
    private KnifeWristFrame() {
    }

    /** Places the item at the wrist, one pixel further out on item-view passes. */
    public static void apply(PoseStack output, ModelPart handPose, boolean leftHand,
            boolean itemViewPass) {
        RigidHandItem.apply(output);
        int wristX = leftHand ? 5 : -5;
        // Item-view passes shift one pixel further out: 5 becomes 6 on the left, -5 becomes -6 on
        // the right.
        int placement = itemViewPass ? (leftHand ? 1 : -1) : 0;
        output.m_252880_((wristX + placement) / 16.0F, 2.0F / 16.0F, 0.0F);
    }
}
