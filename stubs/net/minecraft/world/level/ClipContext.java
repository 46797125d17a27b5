// Stand-in for Minecraft's ClipContext: a ray from one point to another with the block shape rule to use.
package net.minecraft.world.level;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final CollisionContext collisionContext;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.collisionContext = entity == null ? CollisionContext.m_82749_() : CollisionContext.m_82750_(entity);
    }

    public Vec3 m_45702_() { return from; }

    public Vec3 m_45693_() { return to; }

    public VoxelShape m_45694_(BlockState state, BlockGetter level, BlockPos pos) {
        return block.m_7544_(state, level, pos, collisionContext);
    }

    /** Block shape rule. The stand-in blocks have no finer shapes, so every non-air block is a full cube. */
    public enum Block {
        COLLIDER, OUTLINE;

        public VoxelShape m_7544_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return new VoxelShape(state.m_60795_() ? List.of() : List.of(new AABB(0, 0, 0, 1, 1, 1)));
        }
    }

    public enum Fluid {
        NONE
    }
}
