/*
 * Picks which nearby block cell to break from a list of candidates, returning origin when none
 * qualifies. A candidate must match the target, be visible and breakable, take positive damage
 * below its health, lie within 2 horizontally and 1 vertically of origin, have its nearest point
 * within 2.5 of the eye, and not sit behind the intended movement. Among survivors the highest
 * damage-to-health ratio wins, with ties going to the smaller eye distance.
 */
package com.ixrefen.compat.siege;

import java.util.List;

public final class SharedBreakChoice {
    public record Cell(int x, int y, int z) {
    }

    public record Point(double x, double y, double z) {
    }

    public record Candidate(
            Cell cell,
            int damage,
            int health,
            boolean sameTarget,
            boolean visible,
            boolean breakable) {
    }

    public static Cell choose(Cell origin, Point eye, Point intended, List<Candidate> candidates) {
        Cell result = origin;
        double bestRatio = 0;
        double bestDistance = Double.MAX_VALUE;
        for (Candidate candidate : candidates) {
            Cell cell = candidate.cell();
            if (!candidate.sameTarget()
                    || !candidate.visible()
                    || !candidate.breakable()
                    || candidate.damage() <= 0
                    || candidate.health() <= candidate.damage()) {
                continue;
            }
            double dx = cell.x() - origin.x();
            double dz = cell.z() - origin.z();
            // Horizontal reach is a radius of 2 on squared offsets: dx 2, dz 0 gives 4 and passes,
            // dx 2, dz 1 gives 5 and is skipped.
            if (dx * dx + dz * dz > 4 || Math.abs(cell.y() - origin.y()) > 1) {
                continue;
            }
            // Squared distance from the eye to the nearest point of the block
            double closestX = Math.max(cell.x(), Math.min(cell.x() + 1, eye.x()));
            double closestY = Math.max(cell.y(), Math.min(cell.y() + 1, eye.y()));
            double closestZ = Math.max(cell.z(), Math.min(cell.z() + 1, eye.z()));
            double rx = closestX - eye.x();
            double ry = closestY - eye.y();
            double rz = closestZ - eye.z();
            double distance = rx * rx + ry * ry + rz * rz;
            // 6.25 is 2.5 squared; an eye inside the block clamps to itself and gives distance 0.
            if (distance > 6.25) {
                continue;
            }
            // Skip blocks behind the intended direction of movement
            double vx = intended.x() - eye.x();
            double vz = intended.z() - eye.z();
            // The behind test applies only when the intended point is more than 0.5 horizontally
            // from the eye; a shorter vector skips no candidate here.
            if (vx * vx + vz * vz > 0.25) {
                double forward = (cell.x() + 0.5 - eye.x()) * vx
                        + (cell.z() + 0.5 - eye.z()) * vz;
                // forward is the dot product of the eye-to-block-centre offset with the movement
                // vector, so a negative value means the centre lies behind the eye.
                if (forward < 0) {
                    continue;
                }
            }
            double ratio = (double) candidate.damage() / candidate.health();
            // bestRatio starts at 0 and surviving ratios are positive, so the first survivor
            // always replaces origin; e.g. damage 3, health 6 (0.5) beats damage 2, health 5
            // (0.4).
            if (ratio > bestRatio || ratio == bestRatio && distance < bestDistance) {
                result = cell;
                bestRatio = ratio;
                bestDistance = distance;
            }
        }
        return result;
    }
}
