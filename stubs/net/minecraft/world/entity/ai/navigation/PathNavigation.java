// Stand-in for Minecraft's PathNavigation: keeps the current path and move target; no path finding.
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

    /** Path finding is not modelled: no path can be built. */
    public Path m_7864_(BlockPos pos, int accuracy) { return null; }

    public Path m_148218_(BlockPos pos, int regionOffset, int accuracy) { return null; }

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

    public boolean m_26571_() { return f_26496_ == null && !hasTarget; }

    public void m_26573_() {
        f_26496_ = null;
        hasTarget = false;
    }
}
