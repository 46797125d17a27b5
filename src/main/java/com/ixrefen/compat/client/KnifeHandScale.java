package com.ixrefen.compat.client;

import com.tacz.guns.client.model.bedrock.BedrockPart;

/** Sets the hand bone's scale for the knife hold. */
public final class KnifeHandScale {
    private KnifeHandScale() {
    }

    /**
     * A null bone is ignored. Only Y is stretched, 1.5 times; X and Z stay at 1.
     */
    public static void apply(BedrockPart handBone) {
        if (handBone == null) {
            return;
        }
        handBone.xScale = 1.00F;
        handBone.yScale = 1.50F;
        handBone.zScale = 1.00F;
    }
}
