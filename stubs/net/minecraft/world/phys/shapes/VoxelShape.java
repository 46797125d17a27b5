// Stand-in for Minecraft's VoxelShape: only the members this mod uses.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A shape made of block-local boxes. */
public class VoxelShape {
    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean m_83281_() { return boxes.isEmpty(); }

    public List<AABB> m_83299_() { return boxes; }

    /** Ray clip from start to end against the boxes placed at pos; null when nothing is hit. */
    public BlockHitResult m_83220_(Vec3 start, Vec3 end, BlockPos pos) {
        double dx = end.f_82479_ - start.f_82479_, dy = end.f_82480_ - start.f_82480_, dz = end.f_82481_ - start.f_82481_;
        double best = Double.POSITIVE_INFINITY;
        Direction bestFace = null;
        for (AABB box : boxes) {
            double[] min = {box.f_82288_ + pos.m_123341_(), box.f_82289_ + pos.m_123342_(), box.f_82290_ + pos.m_123343_()};
            double[] max = {box.f_82291_ + pos.m_123341_(), box.f_82292_ + pos.m_123342_(), box.f_82293_ + pos.m_123343_()};
            double[] o = {start.f_82479_, start.f_82480_, start.f_82481_};
            double[] d = {dx, dy, dz};
            double tMin = 0.0, tMax = 1.0;
            int axis = -1;
            boolean ok = true;
            for (int i = 0; i < 3 && ok; i++) {
                if (Math.abs(d[i]) < 1.0E-12) {
                    if (o[i] < min[i] || o[i] > max[i]) ok = false;
                    continue;
                }
                double t1 = (min[i] - o[i]) / d[i], t2 = (max[i] - o[i]) / d[i];
                double near = Math.min(t1, t2), far = Math.max(t1, t2);
                if (near > tMin) { tMin = near; axis = i; }
                tMax = Math.min(tMax, far);
                if (tMin > tMax) ok = false;
            }
            if (!ok || tMin >= best) continue;
            best = tMin;
            // A ray starting inside a box hits here at its start with face UP, and a zero-length
            // ray can still hit; Minecraft's clip returns null for a near-zero ray.
            bestFace = axis == 0 ? (dx > 0 ? Direction.WEST : Direction.EAST)
                    : axis == 1 ? (dy > 0 ? Direction.DOWN : Direction.UP)
                    : axis == 2 ? (dz > 0 ? Direction.NORTH : Direction.SOUTH)
                    : Direction.UP;
        }
        if (bestFace == null) return null;
        Vec3 hit = new Vec3(start.f_82479_ + dx * best, start.f_82480_ + dy * best, start.f_82481_ + dz * best);
        return new BlockHitResult(hit, bestFace, pos, false);
    }
}
