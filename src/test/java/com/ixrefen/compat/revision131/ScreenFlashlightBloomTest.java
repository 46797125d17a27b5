package com.ixrefen.compat.revision131;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ScreenFlashlightBloomTest {
    /** The lens bloom radius handed to the shader is bounded; a value that is not a number gives no bloom. */
    @Test
    void lensRadiusIsBounded() {
        assertEquals(0.35F, FlashlightBloomBounds.lensRadius(0.35F));
        assertEquals(0.0F, FlashlightBloomBounds.lensRadius(-2.0F));
        assertEquals(1.0F, FlashlightBloomBounds.lensRadius(40.0F));
        assertEquals(0.0F, FlashlightBloomBounds.lensRadius(Float.NaN));
    }
}
