/*
 * Maps an optionally namespaced part name of three multi-part structures, plus a world x and z, to
 * a structure corner and its size. Returns null on no match, or when a part index reaches the
 * structure's size in 16-block chunks.
 */
package com.ixrefen.compat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FirestationArea {
    private static final Pattern PART = Pattern.compile(
        "(?:[^:]+:)?(firestation12|gasstation1|shop2)_([0-3])_([0-2])");

    public static int[] of(String structure, int x, int z) {
        if (structure == null) return null;
        Matcher match = PART.matcher(structure);
        if (!match.matches()) return null;
        String name = match.group(1);
        int width = name.equals("shop2") ? 64 : 48;
        int depth = name.equals("firestation12") ? 32 : 48;
        int partX = Integer.parseInt(match.group(2));
        int partZ = Integer.parseInt(match.group(3));
        if (partX >= width / 16 || partZ >= depth / 16) return null;
        // Example: firestation12_1_0 at x 40, z 5 is 48 wide and 32 deep, so part indices must be
        // below 3 and 2. It yields {16, 0, 48, 32}.
        return new int[] {((x >> 4) - partX) * 16, ((z >> 4) - partZ) * 16, width, depth};
    }
}
