/*
 * Checks three behaviours. Horde-spawned zombies get two priority-0 goals that lock onto their
 * player. Creative players count as horde targets only inside a timed window. A priority-1 bash
 * goal engages a vehicle the zombie's target rides. One host is booted for the whole class through
 * SiegeHost into a JUnit temp directory, and every test shares its player and the level from
 * host.server.m_129783_(). Zombies come from joined(), which spawns one four blocks along x from
 * the player, optionally attaches a HordeSpawn capability, then posts EntityJoinLevelEvent so the
 * mod's listeners add their goals; goals() reads those back by priority.
 */
package com.ixrefen.compat;

import com.atsuishio.superbwarfare.entity.vehicle.TruckEntity;
import com.neoalive.tacz_sewv.init.ModGameRules;
import com.ixrefen.compat.siege.SiegeHost;
import example.Host;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.smileycorp.hordes.common.capability.HordesCapabilities;
import net.smileycorp.hordes.hordeevent.capability.HordeSpawn;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** Horde focus and zombies bashing occupied vehicles. */
class HordeJobsTest {
    @TempDir static Path game;
    static Host host;
    static ServerLevel level;

    @BeforeAll
    static void boot() throws Exception {
        host = SiegeHost.boot(game, null);
        level = host.server.m_129783_();
    }

    static Mob joined(HordeSpawn spawn) {
        Mob zombie = SiegeHost.spawn(host, "minecraft:zombie", host.player.m_20185_() + 4, host.player.m_20186_(), host.player.m_20189_());
        // The capability is attached before the join event is posted, so the listeners already see
        // the horde flag; with null the zombie joins as an ordinary one.
        if (spawn != null) zombie.attachCapability(HordesCapabilities.HORDESPAWN, spawn);
        // The goal wiring only happens when this event is posted; false marks the entity as not
        // loaded from disk.
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(zombie, level, false));
        return zombie;
    }

    static List<Goal> goals(Mob mob, int priority) {
        // Keeps the wrapped goals at exactly the given priority and unwraps each to its inner
        // Goal; the first test compares this list in order, so the selector's iteration order
        // matters there.
        return mob.afterfall$getGoals().m_148105_().stream().filter(g -> g.m_26012_() == priority).map(WrappedGoal::m_26015_).toList();
    }

    @Test
    void hordeZombiesHoldTheirPlayer() {
        HordeSpawn spawn = new HordeSpawn();
        spawn.setHordeSpawned(true);
        spawn.setPlayer(host.player);
        Mob zombie = joined(spawn);
        List<Goal> focus = goals(zombie, 0);
        assertEquals(List.of("FocusGoal", "ApproachGoal"), focus.stream().map(g -> g.getClass().getSimpleName()).toList());
        // Before the focus goal has started, the zombie is not yet owned.
        assertFalse(HordeTargetFocus.alreadyOwned(zombie));
        assertTrue(focus.get(0).m_8036_());
        // Starting the first focus goal makes host.player the zombie's m_5448_ and flips
        // alreadyOwned.
        focus.get(0).m_8056_();
        assertSame(host.player, zombie.m_5448_());
        assertTrue(HordeTargetFocus.alreadyOwned(zombie), "vanilla target search is skipped");
        // a reloaded horde zombie lost its player link but keeps the spawn flag
        HordeSpawn reloaded = new HordeSpawn();
        reloaded.setHordeSpawned(true);
        // A spawn flag with no player still yields both focus goals.
        assertEquals(2, goals(joined(reloaded), 0).size());
        assertTrue(goals(joined(null), 0).isEmpty(), "ordinary zombies get no focus");
        // the pursuit owner tag the horde-spawn mixin writes
        Mob owned = joined(null);
        // The tag holds the player's UUID string. attach is called by hand because a zombie joined
        // with null gets no priority-0 goals, as the previous line shows.
        ScriptBridge.tags(owned).m_128359_("afterfall_horde_pursuit_owner", host.player.m_20148_().toString());
        HordeFocus.attach(owned);
        goals(owned, 0).get(0).m_8036_();
        goals(owned, 0).get(0).m_8056_();
        assertTrue(HordeTargetFocus.alreadyOwned(owned));
    }

    @Test
    void creativePlayersAreHordeTargetsOnlyInATestWindow() {
        Mob zombie = joined(null);
        // The flag is set directly on the shared player and cleared at the end of the test.
        host.player.m_150110_().f_35937_ = true;
        assertFalse(HordeFocus.valid(zombie, host.player));
        // A 5-tick window: valid holds right after testFor and fails again once host.tick(5) has
        // run.
        HordeFocus.testFor(host.player, 5);
        assertTrue(HordeFocus.valid(zombie, host.player));
        host.tick(5);
        assertFalse(HordeFocus.valid(zombie, host.player));
        host.player.m_150110_().f_35937_ = false;
    }

    @Test
    void zombiesBashTheVehicleTheirTargetRides() {
        // The rule is not set here; per the message it must already be true after level load.
        assertTrue(level.m_46469_().m_46170_(ModGameRules.CAN_MOBS_DAMAGE_VEHICLES).m_46223_(), "set on level load");
        Mob zombie = joined(null);
        Goal bash = goals(zombie, 1).get(0);
        assertInstanceOf(ZombieVehicleAssault.BashGoal.class, bash);
        zombie.m_6710_(host.player);
        // With a target on foot, m_8036_ is false.
        assertFalse(bash.m_8036_(), "the target walks");
        // The truck is built with a null type, placed on the player's position, and then boarded
        // with m_7998_.
        TruckEntity truck = new TruckEntity(null, level);
        truck.m_6034_(host.player.m_20185_(), host.player.m_20186_(), host.player.m_20189_());
        host.player.m_7998_(truck, true);
        assertTrue(bash.m_8036_());
        // A single m_8037_ is enough for the zombie's navigation to hold a path.
        bash.m_8037_();
        assertNotNull(zombie.m_21573_().m_26567_(), "walks to the hull");
        truck.setWreck(true);
        // Once the truck is a wreck, m_8045_ turns false, so the running goal stops.
        assertFalse(bash.m_8045_(), "a wreck is left alone");
        host.player.m_8127_();
    }
}
