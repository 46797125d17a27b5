/*
 * Pure decision rules for letting a mob break glass after a gunshot. active checks the timing
 * window of a shot. weakGlass sorts a registry id string into breakable glass or not. choose
 * scores candidate windows near the mob against the direction of the shot. None of it holds state,
 * so callers pass in every position, tick and block list.
 */
package com.ixrefen.compat.revision126;

import java.util.List;

public final class GunBreachPolicy {
    public record Window(int x, int y, int z, int health, int progress) {}

    public static boolean active(long shot, long expires, long now, long born,
                                 boolean owned, boolean horde) {
        // The shot counts only if it happened no earlier than the mob's birth tick, has already
        // occurred, and now is before the exclusive expiry; owned or horde mobs are always
        // excluded.
        return !owned && !horde && shot >= born && now >= shot && now < expires;
    }

    public static boolean weakGlass(String id) {
        if (id == null) return false;
        if (id.startsWith("minecraft:")) {
            return id.equals("minecraft:glass") || id.equals("minecraft:glass_pane")
                    || id.endsWith("_stained_glass") || id.endsWith("_stained_glass_pane");
        }
        if (id.startsWith("create:")) {
            return id.endsWith("_window") || id.endsWith("_window_pane")
                    || id.equals("create:framed_glass") || id.equals("create:framed_glass_pane")
                    || id.equals("create:horizontal_framed_glass")
                    || id.equals("create:vertical_framed_glass");
        }
        return false;
    }

    public static Window choose(double mx, double my, double mz, double sx, double sy,
                                double sz, List<Window> blocks) {
        // This is the horizontal vector from the mob to the shot, and a shot under 3 blocks away
        // yields no window.
        double fx = sx - mx, fz = sz - mz, length = Math.sqrt(fx * fx + fz * fz);
        if (length < 3.0) return null;
        Window best = null; double score = Double.POSITIVE_INFINITY;
        for (Window c : blocks) {
            double rx = c.x + .5 - mx, rz = c.z + .5 - mz, d2 = rx * rx + rz * rz;
            // Candidates must lie within 5 blocks horizontally (squared 25), off the mob's own
            // column, and within 1.6 blocks vertically.
            if (d2 > 25.0 || d2 < .01 || Math.abs(c.y - my) > 1.6) continue;
            // Only windows roughly in the direction of the shot
            if ((rx * fx + rz * fz) / (Math.sqrt(d2) * length) < .15) continue;
            // The lowest score wins, and squared distance dominates. For example, a window 2
            // blocks away, 1 higher, with health 2 and progress 0 scores 4 + 0.2 + 0.02 = 4.22.
            double current = d2 + Math.abs(c.y - my) * .2
                    + Math.max(0, c.health - c.progress) * .01;
            if (current < score) { score = current; best = c; }
        }
        return best;
    }

    private GunBreachPolicy() {}
}
