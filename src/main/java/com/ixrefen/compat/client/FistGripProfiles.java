/*
 * Holds two fixed grip transforms, picks one by item registry id, and applies it to a PoseStack to
 * place a fist model in a first-person hand.
 */
package com.ixrefen.compat.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** Grip transforms for held first-person fists. */
public final class FistGripProfiles {
    public record Grip(float pitch, float roll, float handY, float scale,
                       float anchorX, float anchorY, float anchorZ) {
        /** Places the fist model in the hand; {@code leftHand} mirrors the offset and turns it around. */
        public void apply(PoseStack stack, boolean leftHand) {
            // Offsets are in sixteenths: handY 9.5 moves 0.59375, and the side offset is +1/16 for
            // a left hand and -1/16 for a right hand.
            stack.m_252880_((leftHand ? 1 : -1) / 16.0F, handY / 16.0F, 0.0F);
            RigidHandItem.apply(stack);
            if (leftHand) {
                stack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
            }
            stack.m_252781_(Axis.f_252529_.m_252977_(pitch));
            stack.m_252781_(Axis.f_252403_.m_252977_(roll));
            stack.m_85841_(scale, scale, scale);
            // This translation comes after scaling, so it shrinks with scale: KNUCKLES anchorX 7.5
            // moves 0.5/16 units, which is 0.0125 after the 0.40 scale.
            stack.m_252880_((8.0F - anchorX) / 16.0F,
                            (8.0F - anchorY) / 16.0F,
                            (8.0F - anchorZ) / 16.0F);
        }
    }

    private static final Grip KNUCKLES = new Grip(90.0F, 45.0F, 9.5F, 0.40F, 7.5F, 7.5F, 8.0F);
    private static final Grip ELECTRIC = new Grip(0.0F, 90.0F, 8.5F, 0.60F, 11.0F, 8.0F, 8.0F);

    public static Grip get(String itemId) {
        // Only the exact electric fist id gets ELECTRIC; every other id gets KNUCKLES.
        return itemId.equals("survival_instinct:electric_fist") ? ELECTRIC : KNUCKLES;
    }

    public static Grip get(ItemStack stack) {
        // String.valueOf turns a missing registry key into "null", which falls through to
        // KNUCKLES.
        return get(String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_())));
    }
}
