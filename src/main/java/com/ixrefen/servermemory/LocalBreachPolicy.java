/*
 * Picks which block cell to break among candidates near an origin cell. A cell replaces the origin
 * only if it lies on the barrier row across the direction of travel and gives a higher
 * damage-to-health ratio.
 */
package com.ixrefen.servermemory;

import com.ixrefen.compat.siege.SharedBreakChoice;

import java.util.List;

public final class LocalBreachPolicy {
    private LocalBreachPolicy() {}
    /** Whether a cell lies beside the origin on the barrier row facing the movement from 'from' to 'to'. */
    public static boolean sameBarrier(SharedBreakChoice.Cell origin, SharedBreakChoice.Point from,
            SharedBreakChoice.Point to, double eyeY, double targetHeight, SharedBreakChoice.Cell cell) {
        // The cell must be within one row of the origin, and its one-block span must overlap the
        // band from eyeY to eyeY plus targetHeight, with a 1.0e-4 margin at each end.
        if (Math.abs(cell.y() - origin.y()) > 1 || cell.y() + 1 <= eyeY + 1.0e-4
                || cell.y() >= eyeY + targetHeight - 1.0e-4) return false;
        // A horizontal move shorter than 0.5 blocks (0.25 squared) has no usable direction, so
        // only the origin qualifies.
        double dx = to.x() - from.x(), dz = to.z() - from.z(); if (dx * dx + dz * dz < 0.25) return cell.equals(origin);
        // The larger movement component picks the row: moving mostly along x, the row keeps the
        // origin's x and spans up to 2 cells along z.
        if (Math.abs(dx) >= Math.abs(dz)) {
            if (cell.x() != origin.x() || Math.abs(cell.z() - origin.z()) > 2) return false;
        } else {
            if (cell.z() != origin.z() || Math.abs(cell.x() - origin.x()) > 2) return false;
        }
        // A negative dot product means the cell centre lies behind 'from' relative to the
        // movement.
        if ((cell.x() + .5 - from.x()) * dx + (cell.z() + .5 - from.z()) * dz < 0) return false;
        // This is a squared distance, so the limit is 2.5 blocks to the nearest point of the cell.
        return distance(cell, from) <= 6.25;
    }
    private static double distance(SharedBreakChoice.Cell c, SharedBreakChoice.Point p) {
        // Clamping the point into the cell's unit cube gives the cell's nearest point to it.
        double dx=Math.max(c.x(), Math.min(c.x()+1,p.x()))-p.x(), dy=Math.max(c.y(), Math.min(c.y()+1,p.y()))-p.y(), dz=Math.max(c.z(), Math.min(c.z()+1,p.z()))-p.z();
        return dx*dx+dy*dy+dz*dz;
    }
    private static boolean valid(SharedBreakChoice.Candidate c) { return c.sameTarget() && c.visible() && c.breakable() && c.damage()>0 && c.health()>0 && c.health()!=Integer.MAX_VALUE; }
    public static SharedBreakChoice.Cell choose(SharedBreakChoice.Cell origin, SharedBreakChoice.Point from, SharedBreakChoice.Point to, double eyeY, double targetHeight, List<SharedBreakChoice.Candidate> candidates) {
        SharedBreakChoice.Cell best = origin; double ratio = 0; double bestDistance=distance(origin,from);
        // The origin keeps ratio 0 unless a valid candidate entry exists for it; if several exist,
        // the last one wins.
        for (var c: candidates) if (c.cell().equals(origin) && valid(c)) ratio=Math.min(1,c.damage()/(double)c.health());
        for (var c: candidates) {
            if (!valid(c) || c.cell().equals(origin) || !sameBarrier(origin,from,to,eyeY,targetHeight,c.cell())) continue;
            double r=Math.min(1,c.damage()/(double)c.health()), d=distance(c.cell(),from);
            // Ratios are capped at 1, so every one-hit candidate ties. On a tie, a closer cell
            // replaces an earlier non-origin pick but never the origin. Example: an origin at 0.5
            // beats a candidate with damage 3 and health 6.
            if (r>ratio || (r==ratio && !best.equals(origin) && d<bestDistance)) { best=c.cell(); ratio=r; bestDistance=d; }
        }
        return best;
    }
}
