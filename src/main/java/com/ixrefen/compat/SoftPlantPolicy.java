package com.ixrefen.compat;

/** A block without block entity or fluid may be replaced if it is a plant, or if it has no collision and is forced or replaceable. */
public final class SoftPlantPolicy {
    public static boolean canReplace(boolean force, boolean replaceable, boolean plant,
                                     boolean noFluid, boolean noCollision, boolean blockEntity) {
        // A plant passes even with collision. A replaceable block that is waterlogged, or that has
        // a block entity, fails.
        return !blockEntity && noFluid && (plant || noCollision && (force || replaceable));
    }
}
