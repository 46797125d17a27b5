/*
 * Writes fixed values into the part: the first field is ±5 by side (left positive), the next two
 * are 2 and 0, the following three are zeroed, and the last three are set to 1.
 */
package com.ixrefen.compat.client;

import net.minecraft.client.model.geom.ModelPart;

/** Sets the neutral knife-hold pose for either humanoid arm side. */
public final class KnifeNeutralArm {
    private KnifeNeutralArm() {
    }

    public static void apply(ModelPart arm, boolean leftHand) {
        arm.f_104200_ = leftHand ? 5.0F : -5.0F;
        arm.f_104201_ = 2.0F;
        arm.f_104202_ = 0.0F;
        arm.f_104205_ = 0.0F;
        arm.f_104204_ = 0.0F;
        arm.f_104203_ = 0.0F;
        arm.f_233555_ = 1.0F;
        arm.f_233554_ = 1.0F;
        arm.f_233553_ = 1.0F;
    }
}
