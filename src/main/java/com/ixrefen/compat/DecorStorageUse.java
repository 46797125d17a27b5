package com.ixrefen.compat;

import net.minecraft.world.InteractionResult;

/** Turns a passing interaction into success when the storage use conditions hold. */
public final class DecorStorageUse {
    private DecorStorageUse() {}

    public static InteractionResult result(InteractionResult vanilla, boolean decorInstalled,
                                           boolean usingItem, boolean precisePosition) {
        // Only PASS is upgraded, and only when all three conditions hold. Any other result is
        // returned unchanged.
        return vanilla == InteractionResult.PASS && decorInstalled && !usingItem && precisePosition
                ? InteractionResult.SUCCESS : vanilla;
    }
}
