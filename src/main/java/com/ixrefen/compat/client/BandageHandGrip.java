/*
 * Applies fixed offsets and rotations to a pose stack, with RigidHandItem.apply in between; only
 * the first offset depends on the slim flag.
 */
package com.ixrefen.compat.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

public final class BandageHandGrip {

    private BandageHandGrip() {
    }

    public static void apply(PoseStack stack, boolean slimModel) {
        // Slim uses 5.5 and 11.5 sixteenths instead of 6 and 11.
        float half = slimModel ? 5.5F : 6.0F;
        float rear = slimModel ? 11.5F : 11.0F;
        stack.m_252880_(-half / 16.0F, rear / 16.0F, 0.0F);
        RigidHandItem.apply(stack);
        stack.m_252880_(0.0F, 0.0F, -2.1F / 16.0F);
        stack.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
        stack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        stack.m_252880_(1.0F / 64.0F, 7.6F / 64.0F, -1.0F / 64.0F);
    }
}
