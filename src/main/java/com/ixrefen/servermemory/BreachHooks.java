/*
 * Redirects siege block breaking and checks path clearance for eligible zombies, using the shared
 * siege state reached through the mixin accessors. choose may swap the vanilla break target for a
 * nearby block that the siege has already damaged, and caches its answer per mob. refreshBreaker
 * offers a repath when an opening appeared at the current time, and it clears both caches. flowing
 * caches per path whether ClearPath.passable accepts the zombie's swept box. A per-level Budget
 * caps full evaluations at 16 for choose and 8 for flowing for each time value; calls over a cap
 * return the fallback and count a deferral.
 */
package com.ixrefen.servermemory;

import com.ixrefen.compat.siege.SharedBreakChoice;
import com.ixrefen.servermemory.mixin.SiegeMemoryAccess;
import com.ixrefen.servermemory.mixin.SiegeStateAccessor;
import com.ixrefen.servermemory.mixin.WorkMemoryAccessor;
import com.tik.zbb.ai.action.MobActionContext;
import com.tik.zbb.ai.action.actions.breakk.BreakAction;
import com.tik.zbb.ai.action.actions.breakk.BreakRequest;
import com.tik.zbb.ai.state.MobStateContext;
import com.tik.zbb.blockstorage.BlockStorages;
import com.tik.zbb.utilities.BlockHealthCalculator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.event.server.ServerStoppedEvent;

public final class BreachHooks {
  private BreachHooks() {}

  /**
   * Cached choose result. It is reused only at the same now, for the same vanilla block and target
   * UUID, while the zombie has moved less than 0.5 units, and only while a redirected block is
   * still breakable.
   */
  private record Choice(BlockPos original, BlockPos selected, UUID target, long now,
      double x, double y, double z) {}

  /**
   * Cached flowing verdict for one Path object. It is reused for now values from now to now + 19
   * while the zombie has moved under 0.5 units.
   */
  private record Flow(Path path, long now, double x, double y, double z, boolean clear) {}

  /**
   * budget() zeroes both counters whenever the level's time differs from now, so the caps apply to
   * each time value, not in total.
   */
  private static final class Budget { long now = -1; int selection; int clearance; }

  private static final Map<Mob, Choice> choices = new WeakHashMap<>();
  private static final Map<Mob, Flow> flows = new WeakHashMap<>();
  private static final Map<ServerLevel, Budget> budgets = new WeakHashMap<>();
  private static final BreakAction CHECK = new BreakAction();
  private static long sharedChoices, flowSkips, selfRefreshOffers, budgetDeferrals;

  private static Budget budget(ServerLevel level) {
    Budget budget = budgets.computeIfAbsent(level, ignored -> new Budget());
    long now = level.m_46467_();
    if (budget.now != now) {
      budget.now = now;
      budget.selection = 0;
      budget.clearance = 0;
    }
    return budget;
  }

  private static SharedBreakChoice.Cell cell(BlockPos pos) {
    return new SharedBreakChoice.Cell(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
  }

  /**
   * Returns the squared distance, so the 0.25 thresholds elsewhere mean 0.5 units.
   */
  private static double moved(Mob zombie, double x, double y, double z) {
    double dx = zombie.m_20185_() - x, dy = zombie.m_20186_() - y, dz = zombie.m_20189_() - z;
    return dx * dx + dy * dy + dz * dz;
  }
  /**
   * Requires y to lie in [m_141937_, m_151558_) and m_7131_ to return non-null for the chunk
   * column. The >> 4 shift floors toward negative infinity, so x = -1 maps to chunk -1.
   */
  private static boolean loaded(ServerLevel level, BlockPos pos) {
    return pos.m_123342_() >= level.m_141937_()
        && pos.m_123342_() < level.m_151558_()
        && level.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4) != null;
  }

  /**
   * Checks every chunk column under the rectangle plus a one-chunk margin. For example, x0 = 10
   * and x1 = 20 give chunks 0 and 1, so columns -1 to 2 are checked. The minimum coordinates must
   * be passed first.
   */
  private static boolean corridor(ServerLevel level, double x0, double z0, double x1, double z1) {
    for (int x = ((int) Math.floor(x0) >> 4) - 1; x <= ((int) Math.floor(x1) >> 4) + 1; x++) {
      for (int z = ((int) Math.floor(z0) >> 4) - 1; z <= ((int) Math.floor(z1) >> 4) + 1; z++) {
        if (level.m_7726_().m_7131_(x, z) == null) return false;
      }
    }
    return true;
  }

  private static SiegeStateAccessor state(ServerLevel level) {
    Object raw = SiegeMemoryAccess.afterfall$worlds().get(level);
    return raw == null ? null : (SiegeStateAccessor) raw;
  }

  /**
   * The loaded check runs first, so the shared CHECK action is only asked about positions that are
   * in range and whose column is present.
   */
  private static boolean breakable(MobActionContext context, BlockPos pos) {
    return loaded(context.level(), pos) && CHECK.canExecute(context, new BreakRequest(pos));
  }

  private static int health(MobActionContext context, BlockPos pos) {
    return BlockHealthCalculator.getBlockHealth(
        context.level().m_8055_(pos), pos, context.level(), context.configSnapshot());
  }

  /**
   * Unless siege work exists, the zombie is eligible and its break cooldown has passed, the
   * vanilla block comes back unchanged. Otherwise choose gathers recently hit work positions that
   * LocalBreachPolicy.sameBarrier ties to the vanilla block along the zombie-to-target line. It
   * keeps up to four damaged, breakable ones and lets LocalBreachPolicy.choose pick among them and
   * the vanilla block.
   */
  public static BlockPos choose(MobActionContext context, BlockPos vanilla) {
    PathfinderMob zombie = context.mob();
    ServerLevel level = context.level();
    SiegeStateAccessor sharedState = state(level);
    long now = level.m_46467_();
    if (vanilla == null
        || sharedState == null
        || sharedState.afterfall$work().isEmpty()
        || !SiegeMemoryAccess.afterfall$eligible(zombie)
        || !context.aiTimers().breakCooldownPassed(now)) {
      return vanilla;
    }
    // m_5448_ must be non-null here, because its UUID keys the cache.
    LivingEntity target = zombie.m_5448_();
    Choice old = choices.get(zombie);
    if (old != null
        && now == old.now
        && old.original.equals(vanilla)
        && old.target.equals(target.m_20148_())
        && moved(zombie, old.x, old.y, old.z) < 0.25d
        && (old.selected.equals(vanilla) || breakable(context, old.selected))) {
      return old.selected;
    }
    Budget budget = budget(level);
    // The slot is spent before the load and break checks, so early vanilla returns below still use
    // up budget and write no Choice.
    if (budget.selection >= 16) {
      budgetDeferrals++;
      return vanilla;
    }
    budget.selection++;
    if (!loaded(level, vanilla)
        || !corridor(level, zombie.m_20185_() - 4.0d, zombie.m_20189_() - 4.0d,
            zombie.m_20185_() + 4.0d, zombie.m_20189_() + 4.0d)
        || !breakable(context, vanilla)) return vanilla;
    // The ray starts at half of m_20206_, capped at 1: a height of 1.95 gives 0.975 above
    // m_20186_.
    SharedBreakChoice.Point from = new SharedBreakChoice.Point(
        zombie.m_20185_(), zombie.m_20186_() + Math.min(1.0d, zombie.m_20206_() * 0.5d),
        zombie.m_20189_());
    SharedBreakChoice.Point to = new SharedBreakChoice.Point(
        target.m_20185_(), target.m_20186_(), target.m_20189_());

    List<Map.Entry<BlockPos, ?>> siegeAssigned = new ArrayList<>();
    for (var entry : sharedState.afterfall$work().entrySet()) {
      BlockPos position = entry.getKey();
      long at = ((WorkMemoryAccessor) entry.getValue()).afterfall$hitAt();
      // Skips the vanilla block, future stamps and hits older than 1200; at now = 5000, only hitAt
      // values from 3800 to 5000 remain.
      if (position.equals(vanilla) || now < at || now - at > 1_200L) continue;
      if (LocalBreachPolicy.sameBarrier(
          cell(vanilla), from, to, zombie.m_20186_(), zombie.m_20206_(), cell(position))) {
        siegeAssigned.add(entry);
      }
    }
    // Sorting nearest first means only the four closest are examined; a rejected one is not
    // replaced by the fifth.
    siegeAssigned.sort(Comparator.comparingDouble(
        entry -> entry.getKey().m_123331_(vanilla)));
    List<SharedBreakChoice.Candidate> candidates = new ArrayList<>();
    int initialDamage = BlockStorages.DAMAGE_MANAGER.getTotalBlockDamage(level, vanilla);
    // The vanilla block is always the first candidate, so the list passed to
    // LocalBreachPolicy.choose is never empty.
    candidates.add(new SharedBreakChoice.Candidate(cell(vanilla), initialDamage,
        health(context, vanilla), true, true, true));
    for (int i = 0; i < siegeAssigned.size() && i < 4; i++) {
      BlockPos position = siegeAssigned.get(i).getKey();
      if (!breakable(context, position)) continue;
      int damage = BlockStorages.DAMAGE_MANAGER.getTotalBlockDamage(level, position);
      // Positions with no accumulated damage are dropped, and so are positions whose shape passes
      // m_83281_ or whose fluid state fails m_76178_.
      if (damage <= 0) continue;
      BlockState state = level.m_8055_(position);
      if (state.m_60812_(level, position).m_83281_() || !state.m_60819_().m_76178_()) continue;
      candidates.add(new SharedBreakChoice.Candidate(cell(position), damage,
          health(context, position), true,
          SiegeMemoryAccess.afterfall$visible(level, zombie, position), true));
    }
    SharedBreakChoice.Cell selectedCell = LocalBreachPolicy.choose(
        cell(vanilla), from, to, zombie.m_20186_(), zombie.m_20206_(), candidates);
    BlockPos selected = new BlockPos(selectedCell.x(), selectedCell.y(), selectedCell.z());
    // Only actual redirections count toward shared-work in status.
    if (!selected.equals(vanilla)) sharedChoices++;
    choices.put(zombie, new Choice(vanilla.m_7949_(), selected, target.m_20148_(), now,
        zombie.m_20185_(), zombie.m_20186_(), zombie.m_20189_()));
    return selected;
  }

  public static void refreshBreaker(MobActionContext context, BlockPos position, boolean breaking) {
    // A block opened this tick at or below an unassigned position triggers an immediate repath.
    if (!breaking || !SiegeMemoryAccess.afterfall$eligible(context.mob())) return;
    SiegeStateAccessor sharedState = state(context.level());
    if (sharedState == null || sharedState.afterfall$work().containsKey(position)) return;
    long now = context.level().m_46467_();
    // Only positions absent from siege work get here. It checks the position and the block below
    // it, and the first opening stamped exactly now offers this mob's and its target's UUIDs, then
    // clears both caches so the next calls recompute.
    for (BlockPos candidate : List.of(position, position.m_7495_())) {
      Long at = sharedState.afterfall$openings().get(candidate);
      if (at == null || at != now) continue;
      sharedState.afterfall$repath().offer(
          context.mob().m_20148_(), context.mob().m_5448_().m_20148_(), now);
      choices.remove(context.mob());
      flows.remove(context.mob());
      selfRefreshOffers++;
      return;
    }
  }

  /**
   * Off unless clearObstaclesToTarget is set and the zombie is eligible. The path must be
   * non-null, fail m_77392_, pass m_77403_, have a non-zero m_77398_, and end within 16 of the
   * target by m_123331_.
   */
  public static boolean flowing(MobStateContext context) {
    if (!context.getConfigSnapshot().game().ai().tactics().clearObstaclesToTarget()) return false;
    PathfinderMob zombie = context.getMob();
    if (!SiegeMemoryAccess.afterfall$eligible(zombie)) return false;
    ServerLevel level = context.getLevel();
    Path path = zombie.m_21573_().m_26570_();
    if (path == null
        || path.m_77392_()
        || !path.m_77403_()
        || path.m_77398_() == 0
        || path.m_77406_().m_123331_(zombie.m_5448_().m_20183_()) > 16.0d) return false;
    long now = level.m_46467_();
    Flow old = flows.get(zombie);
    // Compares Path identity, so any new path object forces a fresh evaluation.
    if (old != null && old.path == path && now >= old.now && now - old.now < 20
        && moved(zombie, old.x, old.y, old.z) < 0.25d) {
      if (old.clear) flowSkips++;
      return old.clear;
    }
    Budget budget = budget(level);
    // Over the cap of eight, the result is false and nothing is cached.
    if (budget.clearance >= 8) {
      budgetDeferrals++;
      return false;
    }
    budget.clearance++;
    Vec3 target = path.m_77380_(zombie);
    double dx = target.f_82479_ - zombie.m_20185_();
    double dy = target.f_82480_ - zombie.m_20186_();
    double dz = target.f_82481_ - zombie.m_20189_();
    double horizontal = dx * dx + dz * dz;
    // Rejects a next point more than 3 units away horizontally, a near-zero offset, or a vertical
    // offset beyond 1.25.
    if (horizontal > 9.0d
        || horizontal + dy * dy < 1.0e-4d
        || Math.abs(dy) > 1.25d) return false;
    // Longer steps are cut to 0.9 units: dx = 3 and dz = 0 give horizontal 9 and scale 0.3, so dx
    // becomes 0.9.
    if (horizontal > 0.81d) {
      double scale = 0.9d / Math.sqrt(horizontal);
      dx *= scale;
      dz *= scale;
    }
    AABB box = zombie.m_20191_();
    // The swept volume is the union of the current box and the shifted box, shrunk by 1e-4 per
    // side so that exact face contact stays outside it.
    ClearPath.Box exact = new ClearPath.Box(
        Math.min(box.f_82288_, box.f_82288_ + dx) + 1.0e-4d,
        Math.min(box.f_82289_, box.f_82289_ + dy) + 1.0e-4d,
        Math.min(box.f_82290_, box.f_82290_ + dz) + 1.0e-4d,
        Math.max(box.f_82291_, box.f_82291_ + dx) - 1.0e-4d,
        Math.max(box.f_82292_, box.f_82292_ + dy) - 1.0e-4d,
        Math.max(box.f_82293_, box.f_82293_ + dz) - 1.0e-4d);
    // Every chunk column under the swept box must be present before any block state is read.
    if (!corridor(level, exact.minX(), exact.minZ(), exact.maxX(), exact.maxZ())) return false;
    boolean clear = ClearPath.passable(exact, new ClearPath.Probe() {
      @Override
      public boolean loaded(int x, int y, int z) {
        return y >= level.m_141937_() && y < level.m_151558_();
      }

      @Override
      public List<ClearPath.Box> collisions(int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        BlockState state = level.m_8055_(pos);
        // A block whose m_60819_ fails m_76178_ counts as a full unit cube, whatever its shape.
        if (!state.m_60819_().m_76178_()) {
          return List.of(new ClearPath.Box(x, y, z, x + 1, y + 1, z + 1));
        }
        VoxelShape shape = state.m_60812_(level, pos);
        List<AABB> parts = shape.m_83299_();
        // A shape with over 256 parts reports the whole swept box as its collision instead of
        // copying the parts.
        if (parts.size() > 256) return List.of(exact);
        List<ClearPath.Box> boxes = new ArrayList<>(parts.size());
        for (AABB part : parts) {
          // Shape parts are block-local; adding x, y and z puts them in the same world coordinates
          // as exact.
          boxes.add(new ClearPath.Box(part.f_82288_ + x, part.f_82289_ + y, part.f_82290_ + z,
              part.f_82291_ + x, part.f_82292_ + y, part.f_82293_ + z));
        }
        return boxes;
      }
    });
    // Blocked verdicts are cached too, so they are reused within the window just like clear ones.
    flows.put(zombie, new Flow(path, now, zombie.m_20185_(), zombie.m_20186_(),
        zombie.m_20189_(), clear));
    if (clear) flowSkips++;
    return clear;
  }

  public static void stop(ServerStoppedEvent event) {
    choices.clear();
    flows.clear();
    budgets.clear();
    sharedChoices = flowSkips = selfRefreshOffers = budgetDeferrals = 0;
  }

  public static String status() {
    return "; shared-work=" + sharedChoices
        + "; clear-path-skips=" + flowSkips
        + "; self-refresh-offers=" + selfRefreshOffers
        + "; budget-deferrals=" + budgetDeferrals;
  }
}
