/*
 * Exercises zombie attention and memory on a siege host, in a fixed order that shares one world
 * and one output buffer. Damage events lock a zombie onto a valid attacker. A zombie that sees a
 * player remembers it until MEMORY_TICKS expire. The operator commands print counters built up by
 * the earlier tests, and stopping the server resets the counters of both hook classes.
 */
package com.ixrefen.servermemory;

import com.ixrefen.compat.siege.SiegeHost;
import example.Host;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** Retaliation lock, target memory, the operator commands and the reset on stop. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MemoryJobsTest {
    @TempDir static Path game;
    static Host host;
    /**
     * Collects everything the host prints, including chat lines, for the command test to search.
     */
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeAll
    static void boot() throws Exception {
        // Autoflush with UTF-8, so each printed line is in out before the next assertion reads it.
        host = SiegeHost.boot(game, new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    static Mob spawn(String id, double x) {
        // Spawns at the player's y and z, offset by x along the x axis, so each mob is a few
        // blocks from the player.
        return SiegeHost.spawn(host, id, host.player.m_20185_() + x, host.player.m_20186_(), host.player.m_20189_());
    }

    static DamageSource hit(net.minecraft.world.entity.Entity attacker) {
        // The attacker is both the direct and the causing entity of a generic damage type.
        return new DamageSource(Holder.reference(DamageTypes.f_268433_, new DamageType("generic")), attacker, attacker);
    }

    @Test @Order(1)
    void hitZombieLocksOnItsAttackerAndLockedZombiesHearNothing() {
        Mob zombie = spawn("minecraft:zombie", 3), villager = spawn("minecraft:villager", 5);
        // Two points of damage from the player start the lock, and the zombie's target becomes the
        // player.
        MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(zombie, hit(host.player), 2f));
        assertSame(host.player, zombie.m_5448_());
        // Trying to retarget the locked zombie onto the villager leaves the player as its target.
        zombie.m_6710_(villager);
        assertSame(host.player, zombie.m_5448_(), "the lock refuses another target");
        assertSame(host.player, AttentionHooks.locked(zombie));
        assertEquals(Boolean.TRUE, MemoryHooks.continuation(zombie, host.player));
        // zero damage and a zombie's own hit start nothing
        Mob other = spawn("minecraft:zombie", 4);
        // Damage of 0, and damage dealt by another zombie, each leave other without a lock.
        MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(other, hit(host.player), 0f));
        MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(other, hit(zombie), 3f));
        assertNull(AttentionHooks.locked(other));
        // an allied attacker is no valid source
        villager.setTeam("red");
        other.setTeam("red");
        MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(other, hit(villager), 3f));
        assertNull(other.m_5448_());
    }

    @Test @Order(2)
    void seenTargetIsRememberedThenForgotten() {
        Mob zombie = spawn("minecraft:zombie", 6);
        // The zombie gets the player through m_21574_().m_148306_ and as its target, so it counts
        // as a seen target.
        zombie.m_21574_().m_148306_(host.player);
        zombie.m_6710_(host.player);
        assertEquals(Boolean.TRUE, MemoryHooks.continuation(zombie, host.player));
        // The memory can be looked up by the player's UUID alone.
        assertSame(host.player, MemoryHooks.soundFallback(zombie, host.player.m_20148_()));
        assertNull(MemoryHooks.continuation(spawn("minecraft:villager", 7), host.player), "not a zombie: no answer");
        // Ten ticks past MEMORY_TICKS, so expiry has surely passed; the target is then cleared and
        // continuation answers FALSE rather than null.
        host.tick(MemoryHooks.MEMORY_TICKS + 10);
        assertNull(zombie.m_5448_(), "expired memory clears the target");
        assertEquals(Boolean.FALSE, MemoryHooks.continuation(zombie, host.player));
    }

    @Test @Order(3)
    void operatorCommandsReport() {
        // Only the output of these five commands is checked.
        out.reset();
        host.type("/afterfall_zbb_memory");
        host.type("/afterfall_zbb_memory verify");
        host.type("/afterfall_pressure");
        host.type("/afterfall_building_chase");
        host.type("/afterfall_loot_check");
        String printed = out.toString(StandardCharsets.UTF_8);
        // The counts come from earlier ordered tests, such as the memory that expired in order 2,
        // so this test cannot run alone.
        assertTrue(printed.contains("[chat] Afterfall ZBB memory: 10s;") && printed.contains("expired=1"), printed);
        assertTrue(printed.contains("attacker-priority=1"), printed);
        assertTrue(printed.contains("[chat] PASS native combat priority"), printed);
        assertTrue(printed.contains("[chat] building candidates=0") && printed.contains("native-infectious junk blocked=0"), printed);
        assertTrue(printed.contains("[chat] sound-only ZBB goals=0"), printed);
        // the Infectious death hooks come from mixins, which are not applied here
        assertTrue(printed.contains("[chat] java.lang.ClassNotFoundException: net.mcreator.infectious.procedures.ZombieEntityDiesProcedure"), printed);
    }

    @Test @Order(4)
    void serverStopResetsTheState() {
        host.stop();
        // After stop, every counter in both status strings reads zero.
        assertTrue(MemoryHooks.status().contains("tracked=0; confirmed=0; sound-retained=0; expired=0"), MemoryHooks.status());
        assertEquals("; attacker-priority=0; protected-target=0; typed-gunshots=0", AttentionHooks.status());
    }
}
