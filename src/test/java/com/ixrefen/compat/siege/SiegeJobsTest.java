/*
 * Exercises the siege helpers against one booted host and level that all four tests share. The
 * tests run in declared order because the last one posts a server stop that clears the siege
 * records the earlier ones rely on. Setup lays a stone floor, a two-high wall at x 5 and the
 * player beyond it. Chasers spawned before the wall target the player, and their contexts feed
 * ZombieSiege's worked, chooseBreak and canPlace. SharedBreakChoice, LocalBreachPolicy, ClearPath
 * and the bandit rules are checked with plain values.
 */
package com.ixrefen.compat.siege;

import com.ixrefen.compat.BanditBreach;
import com.ixrefen.compat.BanditLootProtection;
import com.ixrefen.compat.GrenadeBudget;
import com.ixrefen.compat.RaiderRules;
import com.ixrefen.servermemory.ClearPath;
import com.ixrefen.servermemory.LocalBreachPolicy;
import com.tik.zbb.ai.action.MobActionContext;
import com.tik.zbb.blockstorage.BlockStorages;
import com.tik.zbb.config.ConfigManager;
import example.Host;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** Shared breaking, breach records and re-path, the fresh-gap guard, and the bandit breach rules. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SiegeJobsTest {
    @TempDir static Path game;
    /**
     * Set once in boot and read by every test. Chaser's constructor reads both host and level, so
     * no Chaser may be built before boot has run.
     */
    static Host host;
    static ServerLevel level;

    /** A zombie whose navigation counts re-paths. */
    static final class Chaser extends Zombie {
        /**
         * Counts calls to the overridden navigation method. It is read after a host tick to see
         * which chasers were queued to re-path.
         */
        int repaths;
        @SuppressWarnings("unchecked")
        Chaser(double x, double z) {
            // The cast is needed because the registry hands back a wildcard entity type.
            super((EntityType<Zombie>) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft:zombie")), level);
            // The chaser stands at y 64, directly on the floor at 63, before it is added to the
            // level and made to target the player.
            m_6034_(x, 64, z);
            level.m_7967_(this);
            m_6710_(host.player);
        }
        /**
         * Every Chaser gets a navigation whose re-path method only counts and does not call the
         * parent method.
         */
        @Override protected PathNavigation m_6037_(Level level) {
            return new PathNavigation(this, level) { @Override public void m_26569_() { repaths++; } };
        }
        /**
         * Builds a new context on each call, from the config snapshot that SiegeHost installed and
         * with new AI timers.
         */
        MobActionContext context() { return new MobActionContext(this, level, ConfigManager.getConfigSnapshot(), new MobActionContext.AiTimers()); }
    }

    @BeforeAll
    static void boot() throws Exception {
        // Passing null makes SiegeHost discard the host's output.
        host = SiegeHost.boot(game, null);
        level = host.server.m_129783_();
        // a stone floor at y 63 and a two-high stone wall at x 5, the player behind it
        for (int x = 0; x < 12; x++) for (int z = 0; z < 4; z++) level.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 3);
        // The wall covers z 0 to 3 at heights 64 and 65, so a gap needs both cells opened.
        for (int z = 0; z < 4; z++) for (int y = 64; y < 66; y++) level.m_7731_(new BlockPos(5, y, z), Blocks.f_50069_.m_49966_(), 3);
        // The player stands at x 9.5, on the far side of the wall from every chaser spawned at x
        // 3.5.
        host.player.m_6034_(9.5, 64, 1.5);
    }

    @Test @Order(1)
    void chasersShareDamagedBlocksOpenAGapAndRepath() {
        Chaser first = new Chaser(3.5, 1.5), second = new Chaser(3.5, 2.5);
        BlockPos damaged = new BlockPos(5, 64, 1);
        // First's report of work on the damaged block is what makes second get that block back
        // instead of the cell it asked for.
        BlockStorages.DAMAGE_MANAGER.addBlockDamage(level, damaged, 1);
        ZombieSiege.worked(first.context(), damaged, true);
        assertEquals(damaged, ZombieSiege.chooseBreak(second.context(), new BlockPos(5, 64, 2)));
        // the damaged block breaks: a two-high opening over a sturdy floor, chasers of the same target re-path
        BlockStorages.DAMAGE_MANAGER.clearBlockDamage(level, damaged);
        // The block and the cell above it both become air before the second report, so the report
        // now describes a two-high opening.
        level.m_7731_(damaged, Blocks.f_50016_.m_49966_(), 3);
        level.m_7731_(damaged.m_7494_(), Blocks.f_50016_.m_49966_(), 3);
        ZombieSiege.worked(first.context(), damaged, true);
        // One tick lets the queued re-paths run.
        host.tick(1);
        assertEquals(1, second.repaths);
        assertEquals(0, first.repaths, "the breaker itself is not queued");
        assertFalse(ZombieSiege.canPlace(second.context(), damaged), "no refill of a fresh gap");
        assertFalse(ZombieSiege.canPlace(second.context(), damaged.m_7494_()), "nor of its upper cell");
        assertFalse(ZombieSiege.canPlace(second.context(), second.m_20183_()), "nor where a mob stands");
        // An intact wall cell next to the gap may still be filled.
        assertTrue(ZombieSiege.canPlace(second.context(), new BlockPos(5, 64, 3)));
        // Together with the earlier tick, 201 ticks have passed, which must be enough for the gap
        // to stop counting as fresh.
        host.tick(200);
        assertTrue(ZombieSiege.canPlace(second.context(), damaged), "the gap is no longer fresh");
    }

    @Test @Order(2)
    void breakChoiceSkipsUnusableWork() {
        Chaser chaser = new Chaser(3.5, 2.5);
        BlockPos requested = new BlockPos(5, 64, 2);
        // The damage from the first test was cleared when its block broke, so no recorded work is
        // near.
        assertEquals(requested, ZombieSiege.chooseBreak(chaser.context(), requested), "no damaged work near");
        SharedBreakChoice.Cell origin = new SharedBreakChoice.Cell(0, 64, 0);
        // The eye lies behind the origin at x −1 and the ahead point at x 5, so movement runs
        // along +x.
        SharedBreakChoice.Point eye = new SharedBreakChoice.Point(-1, 65, 0.5), ahead = new SharedBreakChoice.Point(5, 64, 0.5);
        // broken outright, too far sideways, behind the mob: each stays with the origin
        for (SharedBreakChoice.Cell cell : List.of(new SharedBreakChoice.Cell(0, 64, 1), new SharedBreakChoice.Cell(1, 64, 2), new SharedBreakChoice.Cell(-2, 64, 0))) {
            // Health 3 marks the z 1 cell as the broken-outright case. The other two cells keep
            // health 12, so only their place rules them out.
            int health = cell.z() == 1 ? 3 : 12;
            assertEquals(origin, SharedBreakChoice.choose(origin, eye, ahead,
                    List.of(new SharedBreakChoice.Candidate(cell, 3, health, true, true, true))), cell.toString());
        }
        // the barrier row of breach coordination runs across the movement
        SharedBreakChoice.Point from = new SharedBreakChoice.Point(-1, 64, 0.5);
        // (0,64,2) lies at the origin's x, across the +x movement, and counts as the same barrier.
        // (1,64,0) lies one step ahead along the movement and does not.
        assertTrue(LocalBreachPolicy.sameBarrier(origin, from, ahead, 64, 1.95, new SharedBreakChoice.Cell(0, 64, 2)));
        assertFalse(LocalBreachPolicy.sameBarrier(origin, from, ahead, 64, 1.95, new SharedBreakChoice.Cell(1, 64, 0)));
        // a clear next path step: flush on a floor passes, overlapping a block or an unloaded cell does not
        ClearPath.Box mob = new ClearPath.Box(0.2, 64, 0.2, 0.8, 65.9, 0.8);
        ClearPath.Box floor = new ClearPath.Box(0, 63, 0, 1, 64, 1);
        assertTrue(ClearPath.passable(mob, probe(true, floor)));
        // Feet at 63.5 sink into the floor box that spans 63 to 64.
        assertFalse(ClearPath.passable(new ClearPath.Box(0.2, 63.5, 0.2, 0.8, 65.4, 0.8), probe(true, floor)));
        // The same flush box fails when the probe reports the cell as not loaded.
        assertFalse(ClearPath.passable(mob, probe(false, floor)));
    }

    /**
     * The loaded answer is fixed for every cell, and only cell (0,63,0) returns a collision box.
     */
    static ClearPath.Probe probe(boolean loaded, ClearPath.Box floor) {
        return new ClearPath.Probe() {
            public boolean loaded(int x, int y, int z) { return loaded; }
            public List<ClearPath.Box> collisions(int x, int y, int z) { return x == 0 && y == 63 && z == 0 ? List.of(floor) : List.of(); }
        };
    }

    @Test @Order(3)
    void banditBreachRules() {
        assertEquals(Integer.MAX_VALUE, BanditBreach.damage(600_000_000, true));
        assertEquals(10L, BanditBreach.delay(true, 40L));
        BlockPos barrel = new BlockPos(2, 64, 3);
        level.m_7731_(barrel, ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft:barrel")).m_49966_(), 3);
        assertTrue(BanditLootProtection.protectedBlock(level, barrel), "a container");
        assertFalse(BanditLootProtection.protectedBlock(level, new BlockPos(2, 63, 3)), "plain stone");
        assertTrue(BanditLootProtection.protectedBlock(level, new BlockPos(4000, 64, 0)), "not loaded");
        assertTrue(GrenadeBudget.eligible(20, 0));
        // 20 is the largest first value accepted here, and 0 is the only second value that passes.
        assertFalse(GrenadeBudget.eligible(21, 0) || GrenadeBudget.eligible(20, 1));
        assertEquals(1800, GrenadeBudget.delay(-1));
        assertEquals(1, RaiderRules.crew(0));
        assertEquals(2, RaiderRules.crew(5));
    }

    @Test @Order(4)
    void stopForgetsTheSiege() {
        Chaser chaser = new Chaser(3.5, 2.5);
        BlockPos block = new BlockPos(5, 64, 0);
        BlockStorages.DAMAGE_MANAGER.addBlockDamage(level, block, 1);
        // A second chaser reports the work, so the chaser asking below is not the one doing the
        // breaking.
        ZombieSiege.worked(new Chaser(3.5, 0.5).context(), block, true);
        assertEquals(block, ZombieSiege.chooseBreak(chaser.context(), new BlockPos(5, 65, 0)));
        // The stop event goes through the real event bus, so the listeners registered at boot
        // handle it.
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(host.server));
        assertEquals(new BlockPos(5, 65, 0), ZombieSiege.chooseBreak(chaser.context(), new BlockPos(5, 65, 0)));
    }
}
