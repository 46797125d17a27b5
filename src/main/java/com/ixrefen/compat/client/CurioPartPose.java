/*
 * Maps curio slot names to humanoid bone names, and copies a bone's pose onto a curio part while
 * keeping that part's own stored offsets.
 */
package com.ixrefen.compat.client;

import java.util.Locale;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public final class CurioPartPose {
    private CurioPartPose() { }

    public static String bone(String slot) {
        // Underscores are stripped and the case is folded, so "right_arm" and "RightArm" both give
        // rightArm; an unknown slot gives null.
        return switch (slot.replace("_", "").toLowerCase(Locale.ROOT)) {
            case "head" -> "head";
            case "body" -> "body";
            case "rightarm" -> "rightArm";
            case "leftarm" -> "leftArm";
            case "rightleg" -> "rightLeg";
            case "leftleg" -> "leftLeg";
            default -> null;
        };
    }

    public static void copy(ModelPart target, ModelPart source, String bone) {
        PartPose original = target.m_233566_();
        target.m_104315_(source);
        float x = switch (bone) {
            case "rightArm" -> -5.0F;
            case "leftArm" -> 5.0F;
            case "rightLeg" -> -1.9F;
            case "leftLeg" -> 1.9F;
            default -> 0.0F;
        };
        float y = bone.endsWith("Arm") ? 2.0F : bone.endsWith("Leg") ? 12.0F : 0.0F;
        // The target keeps its earlier offset from the bone's pivot: a rightArm target whose
        // stored first field was 0 ends at the source value plus 5.
        target.f_104200_ += original.f_171405_ - x;
        target.f_104201_ += original.f_171406_ - y;
        target.f_104202_ += original.f_171407_;
        target.f_104203_ += original.f_171408_;
        target.f_104204_ += original.f_171409_;
        target.f_104205_ += original.f_171410_;
        target.f_104207_ = source.f_104207_;
    }
}
