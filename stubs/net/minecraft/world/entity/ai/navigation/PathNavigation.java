// Stand-in for Minecraft's PathNavigation: keeps the current path and move target; a breadth-first path search over standable blocks.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

public class PathNavigation {
    protected final Mob f_26494_;
    protected final Level f_26495_;
    protected Path f_26496_;
    protected double f_26497_;
    private double targetX, targetY, targetZ;
    private boolean hasTarget;

    public PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    /** The path search below, within the mob's follow range. */
    public Path m_7864_(BlockPos pos, int accuracy) {
        return m_148218_(pos, accuracy, (int) f_26494_.m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22277_));
    }

    /**
     * Breadth-first over standable blocks (non-air floor, two air blocks) from the mob's block, stepping at most one
     * block up or down and staying within range blocks of the start on each axis. The path ends at the first node
     * within reach blocks of pos (reached), else at the searched node nearest to pos. Null when the mob's own block
     * is not standable.
     */
    public Path m_148218_(BlockPos pos, int reach, int range) {
        BlockPos start = f_26494_.m_20183_();
        if (!standable(start)) return null;
        java.util.Map<BlockPos, BlockPos> parent = new java.util.HashMap<>(java.util.Map.of(start, start));
        java.util.ArrayDeque<BlockPos> open = new java.util.ArrayDeque<>(java.util.List.of(start));
        BlockPos end = start;
        while (!open.isEmpty()) {
            BlockPos at = open.poll();
            if (at.m_123331_(pos) < end.m_123331_(pos)) end = at;
            if (at.m_123331_(pos) <= (double) reach * reach) break;
            for (int[] step : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) for (int dy = -1; dy <= 1; dy++) {
                BlockPos next = at.m_7918_(step[0], dy, step[1]);
                if (Math.abs(next.m_123341_() - start.m_123341_()) > range || Math.abs(next.m_123343_() - start.m_123343_()) > range
                        || Math.abs(next.m_123342_() - start.m_123342_()) > range || parent.containsKey(next) || !standable(next)) continue;
                parent.put(next, at);
                open.add(next);
            }
        }
        java.util.LinkedList<BlockPos> nodes = new java.util.LinkedList<>();
        for (BlockPos at = end; ; at = parent.get(at)) { nodes.addFirst(at); if (at.equals(start)) break; }
        return new Path(nodes, pos, end.m_123331_(pos) <= (double) reach * reach);
    }

    private boolean standable(BlockPos pos) {
        return !f_26495_.m_8055_(pos.m_7495_()).m_60795_() && f_26495_.m_8055_(pos).m_60795_() && f_26495_.m_8055_(pos.m_7494_()).m_60795_();
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        targetX = x;
        targetY = y;
        targetZ = z;
        f_26497_ = speed;
        hasTarget = true;
        return true;
    }

    public boolean m_26536_(Path path, double speed) {
        if (path == null) {
            f_26496_ = null;
            return false;
        }
        f_26496_ = path;
        f_26497_ = speed;
        return true;
    }

    public Path m_26570_() { return f_26496_; }

    public void m_26569_() {}

    /** The block of the last move target, or null when there is none. */
    public BlockPos m_26567_() { return hasTarget ? BlockPos.m_274561_(targetX, targetY, targetZ) : null; }


    public void m_26573_() {
        f_26496_ = null;
        hasTarget = false;
    }
}
