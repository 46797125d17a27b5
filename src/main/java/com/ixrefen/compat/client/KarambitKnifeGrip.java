/*
 * Poses a knife in the hand. After a fixed translate and a rotation of -100° about X then 180°
 * about Y, a grip cell is chosen by item id, converted to an offset from the item centre, and then
 * scaled by 0.85. That offset is rotated into display orientation and subtracted, so the grip
 * point lands at the hand. The ItemStack overload resolves the registry id; unregistered items use
 * the default grid.
 */
package com.ixrefen.compat.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Quaternionf;
import org.joml.Quaternionfc;
import org.joml.Vector3f;

/** Melee hold transform for Survival Instinct knives. */
public final class KarambitKnifeGrip {
    private KarambitKnifeGrip() {
    }

    /**
     * Rotates -90° about Y then 55° about Z; it is built once and exposed only through the
     * read-only interface.
     */
    private static final Quaternionfc DISPLAY_ROTATION =
            new Quaternionf().rotateY(-(float) Math.PI / 2.0F)
                    .rotateZ((float) Math.toRadians(55.0));

    public static void apply(PoseStack pose, ItemStack stack) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        apply(pose, id == null ? "" : id.toString());
    }

    public static void apply(PoseStack pose, String id) {
        pose.m_252880_(0.054809883F, -0.063148215F, 0.021859989F);
        pose.m_252781_(new Quaternionf()
                .rotateX((float) Math.toRadians(-100.0)).rotateY((float) Math.PI));
        // Default grip cell; the three named knives override it.
        float gridX = 4.0F;
        float gridY = 4.0F;
        if (id.equals("survival_instinct:tactical_knife")) {
            gridX = 3.5F;
            gridY = 3.5F;
        }
        else if (id.equals("survival_instinct:hunt_knife")) {
            gridX = 3.0F;
            gridY = 3.0F;
        }
        else if (id.equals("survival_instinct:kitchen_knife")) {
            gridX = 4.5F;
            gridY = 3.5F;
        }
        /* Offset to the item's grip point, scaled down uniformly and rotated
         * into the display orientation. */
        org.joml.Vector3f gripLocal = new org.joml.Vector3f(
                gridX / 16.0F - 0.5F, gridY / 16.0F - 0.5F, 0.0F).mul(0.85F);
        // Default grid example: 4/16 - 0.5 = -0.25, then times 0.85 gives -0.2125 for both x and y
        // before this rotation.
        DISPLAY_ROTATION.transform(gripLocal);
        // Negating moves the grip point to the origin, with extra offsets of -4/16 in y and -2/64
        // in z.
        pose.m_252880_(-gripLocal.x, -4.0F / 16.0F - gripLocal.y, -2.0F / 64.0F - gripLocal.z);
    }
}
