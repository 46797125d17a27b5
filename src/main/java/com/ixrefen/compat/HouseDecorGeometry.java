package com.ixrefen.compat;

public final class HouseDecorGeometry {
    // Boxes are {minX, minY, minZ, maxX, maxY, maxZ} in block units; each turn is a quarter turn around Y.
    public static double[] rotate(double[] box, int turns) {
        double[] out = box.clone();
        for (int turn = 0, count = Math.floorMod(turns, 4); turn < count; turn++) {
            out = new double[]{
                    1 - out[5], out[1], out[0],
                    1 - out[2], out[4], out[3]
            };
        }
        for (int index = 0; index < out.length; index++) {
            // Clears floating-point residue near zero.
            if (Math.abs(out[index]) < 1.0e-9) out[index] = 0;
        }
        return out;
    }

    public static boolean overlaps(double[] left, double[] right) {
        // Boxes that only touch, or overlap by less than 1e-6, do not count as overlapping.
        double epsilon = 1.0e-6;
        return left[0] < right[3] - epsilon && left[3] > right[0] + epsilon &&
                left[1] < right[4] - epsilon && left[4] > right[1] + epsilon &&
                left[2] < right[5] - epsilon && left[5] > right[2] + epsilon;
    }
}
