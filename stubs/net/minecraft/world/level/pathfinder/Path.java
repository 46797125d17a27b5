// Stand-in for Minecraft's Path: the node positions of a computed path, its target and whether it reaches it.
package net.minecraft.world.level.pathfinder;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Path {
    private final List<BlockPos> nodes;
    private final BlockPos target;
    private final boolean reached;
    private int nextNodeIndex;

    /** Host-facing: a path over these node positions towards target; reached says whether it ends there. */
    public Path(List<BlockPos> nodes, BlockPos target, boolean reached) {
        this.nodes = List.copyOf(nodes);
        this.target = target;
        this.reached = reached;
    }


    /** Centre of the next node's block, at the node's y. */
    public Vec3 m_77380_(Entity entity) {
        BlockPos node = nodes.get(nextNodeIndex);
        return new Vec3(node.m_123341_() + 0.5, node.m_123342_(), node.m_123343_() + 0.5);
    }

    public boolean m_77392_() { return nextNodeIndex >= nodes.size(); }

    public int m_77398_() { return nodes.size(); }

    public BlockPos m_77406_() { return target; }

    public boolean m_77403_() { return reached; }
}
