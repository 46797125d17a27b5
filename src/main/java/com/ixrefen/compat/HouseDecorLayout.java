/*
 * reserve claims cells on a size-by-size grid of free flags stored row by row (index z * size +
 * x). A claim succeeds only if at least required cells stay free and no previously connected free
 * area is split or used up. components labels 4-connected free regions by breadth-first search,
 * and reserve compares the labels before and after. On success the flags are copied back into
 * free; on any failure free is untouched.
 */
package com.ixrefen.compat;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class HouseDecorLayout {
    // Marks cells as used only if enough stay free and no free region gets split apart.
    public static boolean reserve(boolean[] free, int size, int[] cells, int required) {
        if (size <= 0 || free.length != size * size || cells.length == 0) return false;
        boolean[] after = free.clone();
        int available = 0;
        for (int cell : cells) {
            // An out-of-range or already-used cell, including the same cell listed twice, rejects
            // the whole claim.
            if (cell < 0 || cell >= after.length || !after[cell]) return false;
            after[cell] = false;
        }
        for (boolean open : after) if (open) available++;
        if (available < required) return false;
        int[] before = components(free, size), next = components(after, size);
        Map<Integer, Integer> mapping = new HashMap<>();
        // Each old region must map to one new region. On a 3x3 grid with every cell free, claiming
        // the middle column {1, 4, 7} leaves the left and right columns as new regions 0 and 1
        // while both were region 0 before, so the claim fails.
        for (int cell = 0; cell < free.length; cell++) {
            if (after[cell] && mapping.putIfAbsent(before[cell], next[cell]) != null &&
                    mapping.get(before[cell]) != next[cell]) return false;
        }
        for (int cell = 0; cell < free.length; cell++) {
            // A region wholly covered by the claim has no surviving cell and never enters mapping,
            // so using up an entire free region fails.
            if (free[cell] && !mapping.containsKey(before[cell])) return false;
        }
        System.arraycopy(after, 0, free, 0, after.length);
        return true;
    }

    private static int[] components(boolean[] open, int size) {
        int[] result = new int[open.length];
        Arrays.fill(result, -1);
        int next = 0;
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int cell = 0; cell < open.length; cell++) {
            if (!open[cell] || result[cell] >= 0) continue;
            result[cell] = next;
            queue.add(cell);
            while (!queue.isEmpty()) {
                int index = queue.remove();
                // x and z come from the row-major index; the bounds checks stop neighbours
                // wrapping onto the next row.
                int x = index % size, z = index / size;
                for (int candidate : new int[]{x > 0 ? index - 1 : -1, x < size - 1 ? index + 1 : -1,
                        z > 0 ? index - size : -1, z < size - 1 ? index + size : -1}) {
                    if (candidate >= 0 && open[candidate] && result[candidate] < 0) {
                        result[candidate] = next;
                        queue.add(candidate);
                    }
                }
            }
            // Regions are numbered 0 upward in scan order; closed cells keep -1.
            next++;
        }
        return result;
    }
}
