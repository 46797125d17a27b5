/*
 * Moves an idle AbstractUnit around its stored home. On arrival it either unloads carried loot
 * into the container at offset -3 on x from home, or takes a few supplies from a nearby container.
 * Lasting state sits in the unit's ScriptBridge tags: aflw_home as a packed position, aflw_carried
 * as a list of item compounds, and aflw_scout as the raiding switch. m_8036_ picks mode and
 * destination, m_8056_ sets a 600-tick deadline, m_8037_ re-paths every 60 ticks, m_8045_ keeps
 * the goal running until the unit is close or out of time, and m_8041_ does the unloading or
 * taking.
 */
package com.ixrefen.compat;

import com.neoalive.tacz_sewv.entity.ai.core.VehicleTargeting;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraftforge.registries.ForgeRegistries;
import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.nekoyuni.SimpleEnemyMod.procedural.events.system.ChunkSafetyEvaluator;

public final class BanditPatrolGoal extends Goal {
    private final AbstractUnit unit;
    private BlockPos destination;
    /**
     * Throttle for m_8036_: it moves 200 ticks ahead on every attempt that passes the idle check,
     * whether or not a destination is found.
     */
    private long nextStart;
    private long ends;
    /**
     * Zeroed in m_8056_ so the first m_8037_ call paths at once, then re-issued at most every 60
     * ticks.
     */
    private long nextPath;
    /**
     * True means return and deposit; false means scout or wander.
     */
    private boolean home;

    public BanditPatrolGoal(AbstractUnit unit) {
        this.unit = unit;
        m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    /**
     * Idle means m_6084_ is true, m_20159_ is false, m_5448_ is null and no vehicle standing order
     * applies. Every phase rechecks this, so gaining a target stops the patrol.
     */
    private boolean idle() {
        return unit.m_6084_()
                && !unit.m_20159_()
                && unit.m_5448_() == null
                && !VehicleTargeting.underStandingOrder(unit);
    }

    private BlockPos homePos() {
        // Decodes the packed long stored under aflw_home, as written by BunkerResidents.
        return BlockPos.m_122022_(ScriptBridge.tags(unit).m_128454_("aflw_home"));
    }

    public boolean m_8036_() {
        if (!(unit.m_9236_() instanceof ServerLevel level) || !idle()
                || level.m_46467_() < nextStart) return false;
        nextStart = level.m_46467_() + 200L;
        BlockPos homePosition = homePos();
        // Goes home if carrying anything, if more than 64 blocks away (compared squared, 4096), or
        // if m_21223_ is under 0.4 of m_21233_. For example 7 against 20 goes home, since 7 < 8.
        home = ScriptBridge.tags(unit).m_128437_("aflw_carried", 10).size() > 0
                || unit.m_20183_().m_123331_(homePosition) > 64.0 * 64.0
                || unit.m_21223_() < unit.m_21233_() * 0.4;
        // Home mode always yields a destination. Scouts try findContainer, and non-scouts or
        // scouts that find none fall through to the random pick.
        destination = home
                ? homePosition
                : ScriptBridge.tags(unit).m_128471_("aflw_scout")
                ? findContainer(level, homePosition)
                : null;
        if (destination == null) {
            // Scouts roam ±32 blocks and others ±7. A bound of 2r+1 minus r gives offsets -r..r,
            // so range 7 yields -7..7. Up to three tries are made because LivingWorldBridge.foot
            // may return null.
            int range = ScriptBridge.tags(unit).m_128471_("aflw_scout") ? 32 : 7;
            for (int i = 0; i < 3 && destination == null; ++i) {
                int x = homePosition.m_123341_() + unit.m_217043_().m_188503_(range * 2 + 1) - range;
                int z = homePosition.m_123343_() + unit.m_217043_().m_188503_(range * 2 + 1) - range;
                destination = LivingWorldBridge.foot(level, x, homePosition.m_123342_(), z);
            }
        }
        return destination != null;
    }

    public boolean m_8045_() {
        // Stops once within sqrt 5 (about 2.2) blocks, compared as squared distance.
        return idle()
                && destination != null
                && unit.m_9236_().m_46467_() < ends
                && unit.m_20183_().m_123331_(destination) > 5.0;
    }

    public void m_8056_() {
        ends = unit.m_9236_().m_46467_() + 600L;
        nextPath = 0L;
    }

    public void m_8037_() {
        if (unit.m_9236_().m_46467_() < nextPath) return;
        nextPath = unit.m_9236_().m_46467_() + 60L;
        unit.m_21573_()
                .m_26519_(destination.m_123341_() + 0.5D, destination.m_123342_(),
                        destination.m_123343_() + 0.5D, 1.0D);
    }

    public void m_8041_() {
        // Acts within 3 blocks (squared 9), wider than m_8045_'s radius, so a unit that timed out
        // close to the target still deposits or collects.
        if (idle() && destination != null
                && unit.m_20183_().m_123331_(destination) <= 9.0
                && unit.m_9236_() instanceof ServerLevel level) {
            if (home) deposit(level);
            else if (ScriptBridge.tags(unit).m_128471_("aflw_scout")) collect(level, destination);
        }
        // Cleared whether or not anything happened, so the next m_8036_ chooses afresh.
        destination = null;
        unit.m_21573_().m_26573_();
    }

    /**
     * Scans the 3x3 chunks around the anchor's chunk (coordinate >> 4), skipping any failing
     * m_7232_. It keeps the RandomizableContainerBlockEntity closest to the unit within 48 blocks
     * (squared 2304) and within 4 blocks of the anchor's height. Candidates are skipped if they
     * are the home deposit spot, are flagged as player placed, were looted under 2400 ticks ago,
     * or lie in a player base. Returns null if none qualifies.
     */
    private BlockPos findContainer(ServerLevel level, BlockPos anchor) {
        BlockPos best = null;
        double bestDistance = 48.0 * 48.0;
        int centerX = anchor.m_123341_() >> 4;
        int centerZ = anchor.m_123343_() >> 4;
        for (int x = -1; x <= 1; ++x)
            for (int z = -1; z <= 1; ++z)
                if (level.m_7232_(centerX + x, centerZ + z))
                    for (BlockEntity entity :
                            level.m_6325_(centerX + x, centerZ + z).m_62954_().values())
                        if (entity instanceof RandomizableContainerBlockEntity) {
                            BlockPos position = entity.m_58899_();
                            double distance = unit.m_20183_().m_123331_(position);
                            if (distance >= bestDistance
                                    || Math.abs(position.m_123342_() - anchor.m_123342_()) > 4
                                    || position.equals(anchor.m_7918_(-3, 0, 0))) continue;
                            CompoundTag data = entity.getPersistentData();
                            if (!data.m_128471_("afterfall_lc_container_player_placed_v1")
                                    && level.m_46467_()
                                    - data.m_128454_("aflw_looted_at") >= 2400L
                                    && !ChunkSafetyEvaluator.isPlayerBase(level, position)) {
                                best = position;
                                bestDistance = distance;
                            }
                        }
        return best;
    }

    /**
     * Rechecks the container at arrival and refuses once 4 stacks are carried. It stamps
     * aflw_looted_at before taking anything, so findContainer skips this container for 2400 ticks
     * even if it holds nothing useful. Only the first whitelisted slot that yields items is taken
     * from: 2 of a food or medical item, or 8 ammo.
     */
    private void collect(ServerLevel level, BlockPos position) {
        if (!(level.m_7702_(position) instanceof RandomizableContainerBlockEntity container)) return;
        CompoundTag containerData = container.getPersistentData();
        if (containerData.m_128471_("afterfall_lc_container_player_placed_v1")
                || ChunkSafetyEvaluator.isPlayerBase(level, position)) return;
        CompoundTag tags = ScriptBridge.tags(unit);
        ListTag carried = tags.m_128437_("aflw_carried", 10);
        if (carried.size() >= 4) return;
        container.m_59640_(null);
        containerData.m_128356_("aflw_looted_at", level.m_46467_());
        container.m_6596_();
        for (int slot = 0; slot < container.m_6643_(); ++slot) {
            ItemStack stack = container.m_8020_(slot);
            String id = String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
            if (!Set.of("minecraft:bread", "minecraft:cooked_beef", "minecraft:baked_potato",
                    "survival_instinct:bottle_of_water", "survival_instinct:bandage", "tacz:ammo")
                    .contains(id)) continue;
            if (id.equals("tacz:ammo")) {
                IGun gun = IGun.getIGunOrNull(unit.m_21205_());
                // Ammo is taken only when the held item is a gun whose index resolves and whose
                // ammo id string equals the stack's AmmoId tag.
                if (gun == null || stack.m_41783_() == null
                        || !TimelessAPI.getCommonGunIndex(gun.getGunId(unit.m_21205_()))
                        .map(index -> String.valueOf(index.getGunData().getAmmoId())).orElse("")
                        .equals(stack.m_41783_().m_128461_("AmmoId"))) continue;
            }
            ItemStack taken = container.m_7407_(slot, id.equals("tacz:ammo") ? 8 : 2);
            if (!taken.m_41619_()) {
                carried.add(taken.m_41739_(new CompoundTag()));
                tags.m_128365_("aflw_carried", carried);
                // Marks this container, and any chest directly beside it on a horizontal side, as
                // checked.
                containerData.m_128379_("afterfall_lc_container_checked_v1", true);
                if (container instanceof ChestBlockEntity)
                    for (Direction direction : Direction.Plane.HORIZONTAL)
                        if (level.m_7702_(position.m_121945_(direction))
                                instanceof ChestBlockEntity other) {
                            other.getPersistentData().m_128379_("afterfall_lc_container_checked_v1", true);
                            other.m_6596_();
                        }
                container.m_6596_();
                return;
            }
        }
    }

    /**
     * Unloads one carried compound into each empty slot of the container at offset -3 on x from
     * home. Partly filled slots are never merged into. Compounds that find no empty slot go into a
     * new list that replaces aflw_carried, so nothing is lost. With no Container there, the method
     * returns and the unit keeps choosing home mode.
     */
    private void deposit(ServerLevel level) {
        if (!(level.m_7702_(homePos().m_7918_(-3, 0, 0)) instanceof Container container)) return;
        CompoundTag tags = ScriptBridge.tags(unit);
        ListTag carried = tags.m_128437_("aflw_carried", 10);
        ListTag remaining = new ListTag();
        for (int i = 0; i < carried.size(); ++i) {
            ItemStack stack = ItemStack.m_41712_(carried.m_128728_(i));
            boolean placed = false;
            for (int slot = 0; slot < container.m_6643_(); ++slot)
                if (container.m_8020_(slot).m_41619_()) {
                    container.m_6836_(slot, stack);
                    placed = true;
                    break;
                }
            if (!placed) remaining.add(carried.m_128728_(i));
        }
        tags.m_128365_("aflw_carried", remaining);
        container.m_6596_();
    }
}
