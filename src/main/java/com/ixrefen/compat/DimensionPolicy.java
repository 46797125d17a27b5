package com.ixrefen.compat;

public final class DimensionPolicy {
    private DimensionPolicy() {}

    // Only the overworld is allowed.
    public static boolean allowed(String dimension) {
        // A null dimension is not allowed, since equals is called on the literal.
        return "minecraft:overworld".equals(dimension);
    }
}
