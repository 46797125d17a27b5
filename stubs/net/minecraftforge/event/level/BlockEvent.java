// Stand-in for Forge's BlockEvent: block break, placement and portal spawn at a position.
package net.minecraftforge.event.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Forge's BlockEvent also has getLevel; this stub stores the level but gives no getter for it.
 */
public class BlockEvent extends Event {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState state;

    public BlockEvent(LevelAccessor level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public BlockPos getPos() { return pos; }

    public BlockState getState() { return state; }

    @Cancelable
    public static class BreakEvent extends BlockEvent {
        private final Player player;

        public BreakEvent(LevelAccessor level, BlockPos pos, BlockState state, Player player) {
            super(level, pos, state);
            this.player = player;
        }

        public Player getPlayer() { return player; }
    }

    @Cancelable
    public static class EntityPlaceEvent extends BlockEvent {
        private final Entity entity;

        public EntityPlaceEvent(LevelAccessor level, BlockPos pos, BlockState placedBlock, Entity entity) {
            super(level, pos, placedBlock);
            this.entity = entity;
        }

        public Entity getEntity() { return entity; }
    }

    @Cancelable
    public static class EntityMultiPlaceEvent extends EntityPlaceEvent {
        private final List<BlockSnapshot> replacedBlockSnapshots;

        public EntityMultiPlaceEvent(LevelAccessor level, BlockPos pos, BlockState placedBlock, Entity entity, List<BlockSnapshot> replacedBlockSnapshots) {
            super(level, pos, placedBlock, entity);
            this.replacedBlockSnapshots = replacedBlockSnapshots;
        }

        public List<BlockSnapshot> getReplacedBlockSnapshots() { return replacedBlockSnapshots; }
    }

    @Cancelable
    public static class PortalSpawnEvent extends BlockEvent {
        public PortalSpawnEvent(LevelAccessor level, BlockPos pos, BlockState state) { super(level, pos, state); }
    }
}
