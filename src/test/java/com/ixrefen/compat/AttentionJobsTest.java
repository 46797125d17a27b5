/*
 * Boots a siege host once and shares its server, level and player across all four tests, which
 * keep apart by working near their own x of 100, 200, 300 and 400. The server is ticked between
 * recording noises and checking outcomes, so recorded sounds and later arrivals fall on different
 * ticks. The last test drives SoundBreach by hand, from a remembered gunshot through
 * AttentionHooks.select to a path ending beside a glass window.
 */
package com.ixrefen.compat;

import com.corosus.zombieawareness.EntityScent;
import com.corosus.zombieawareness.EnumSenseType;
import com.ixrefen.compat.revision126.GunBreachPolicy;
import com.ixrefen.compat.revision126.SoundBreach;
import com.ixrefen.servermemory.AttentionHooks;
import com.tik.zbb.ai.action.ActionExecutor;
import com.tik.zbb.ai.action.MobActionContext;
import com.tik.zbb.config.ConfigManager;
import com.ixrefen.compat.siege.SiegeHost;
import example.Host;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** Combat attention, fresh hearing and noise, zombies that never despawn, windows broken toward a gunshot. */
class AttentionJobsTest {
    @TempDir static Path game;
    static Host host;
    static ServerLevel level;

    @BeforeAll
    static void boot() throws Exception {
        host = SiegeHost.boot(game, null);
        level = host.server.m_129783_();
        // the window glass of the pack's worlds
        new RegisterEvent(ForgeRegistries.Keys.BLOCKS).register(ForgeRegistries.Keys.BLOCKS, new ResourceLocation("minecraft:glass"),
                () -> new Block(new ResourceLocation("minecraft:glass")));
    }

    /**
     * joined posts the join event as a newly arrived mob would; the first test uses it for the
     * zombie that must ignore sounds made before it came.
     */
    static Mob spawn(String id, double x, double z, boolean joined) {
        Mob mob = SiegeHost.spawn(host, id, x, 64, z);
        if (joined) MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(mob, level, false));
        return mob;
    }

    @Test
    void zombiesFollowTheLoudestSoundAndFreshOnesIgnoreOlderOnes() {
        Mob old = spawn("minecraft:zombie", 100, 0, false);
        Mob loud = spawn("minecraft:villager", 110, 0, false), far = spawn("minecraft:villager", 88, 0, false);
        // Both sounds share the last two values and differ only in the first, 16 for loud at x 110
        // and 4 for far at x 88, so the zombie at x 100, 10 and 12 blocks away, is expected to
        // choose loud.
        CombatAttention.record(loud, 16, 8, 400);
        CombatAttention.record(far, 4, 8, 400);
        // This tick puts the recorded sounds before the fresh zombie's arrival.
        host.tick(1);
        Mob fresh = spawn("minecraft:zombie", 101, 0, true);
        host.tick(20);
        assertSame(loud, old.m_5448_());
        assertNull(fresh.m_5448_(), "born after the sound");
        assertTrue(ZombieLife.isZombie(old));
        assertFalse(ZombieLife.isZombie(loud));
    }

    @Test
    void banditsRetaliateOrWatchZombiesAndCaravansKeepAcceptedTargets() {
        Mob zombie = spawn("minecraft:zombie", 200, 0, false);
        Mob hit = spawn("simpleenemymod:ruunit", 205, 0, false), idle = spawn("simpleenemymod:ruunit", 206, 0, false);
        // A hurt event whose source is the host player, so the unit that was hit has a known
        // attacker before the zombie is offered as its target.
        MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(hit,
                new DamageSource(Holder.reference(DamageTypes.f_268464_, new DamageType("player")), host.player, host.player), 2f));
        hit.m_6710_(zombie);
        assertSame(host.player, hit.m_5448_(), "the attacking player comes first");
        // Clearing the target is expected to yield the zombie, 6 blocks from idle at x 206.
        idle.m_6710_(null);
        assertSame(zombie, idle.m_5448_(), "else the nearest visible zombie");
        Mob caravan = spawn("simpleenemymod:pmcunit", 207, 0, false);
        ScriptBridge.tags(caravan).m_128379_("af_caravan", true);
        caravan.m_6710_(host.player);
        assertNull(caravan.m_5448_(), "caravan guards refuse players");
    }

    @Test
    void hearingFiltersAndSoundCaps() {
        EntityScent before = new EntityScent(null, level), after = new EntityScent(null, level);
        // Both scents carry the sound type's ordinal; they differ only in being emitted before or
        // after the tick and the zombie's join.
        before.f_19847_ = after.f_19847_ = EnumSenseType.SOUND.ordinal();
        ZombieHearing.emitted(before, EnumSenseType.SOUND);
        host.tick(1);
        Mob zombie = spawn("minecraft:zombie", 300, 0, true);
        ZombieHearing.emitted(after, EnumSenseType.SOUND);
        assertEquals(List.of(after), ZombieHearing.candidates(List.<Entity>of(before, after), zombie));
        boolean[] inside = new boolean[1];
        // A one-element array lets the lambda hand back the result measured inside withPlacement.
        ZombieBuildNoise.withPlacement(true, () -> inside[0] = ZombieBuildNoise.suppress("minecraft:block.stone.place"));
        assertTrue(inside[0]);
        assertFalse(ZombieBuildNoise.suppress("minecraft:block.stone.place"), "only while a zombie builds");
        // Block steps drop from 10 to 6, knife steps from 10 to 4 and zombie ambient sounds from
        // 12 to 8.
        assertEquals(6, QuietZombieSounds.strength("minecraft:block.stone.step", 10));
        assertEquals(4, QuietZombieSounds.strength("lrtactical:melee.knife.step", 10));
        assertEquals(8, QuietZombieSounds.strength("minecraft:entity.zombie.ambient", 12));
    }

    @Test
    void zombieWithoutTargetBreaksAWindowTowardAGunshot() {
        Block glass = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft:glass"));
        BlockPos window = new BlockPos(402, 64, 0);
        // Chunks 24 to 26 by -1 to 1 cover x 384 to 431 and z -16 to 31, holding the window, the
        // zombie and the shooter.
        for (int cx = 24; cx <= 26; cx++) for (int cz = -1; cz <= 1; cz++) level.loadChunk(cx, cz);
        level.m_7731_(window, glass.m_49966_(), 3);
        PathfinderMob zombie = (PathfinderMob) spawn("minecraft:zombie", 400.5, 0.5, false);
        Mob shooter = spawn("minecraft:villager", 410, 0, false);
        // The gunshot is recorded 10 blocks east of the zombie, beyond the window at x 402.
        AttentionHooks.recordGun(shooter, 16, 8, 200);
        // what CombatAttention.heard hands on through the mixins: the level's gun memory comes first
        var sound = AttentionHooks.select(new SoundField<>(64), zombie.m_20185_(), zombie.m_20186_(), zombie.m_20189_(),
                level.m_46467_(), Long.MIN_VALUE, zombie.m_20148_(), id -> true, zombie);
        assertEquals(shooter.m_20148_(), sound.key());
        SoundBreach.heard(zombie, sound);
        assertTrue(SoundBreach.active(zombie));
        ActionExecutor executor = new ActionExecutor(new MobActionContext(zombie, level, ConfigManager.getConfigSnapshot(), new MobActionContext.AiTimers()));
        // One executor tick is expected to find exactly one window, as the status text reports.
        SoundBreach.tick(zombie, executor);
        assertTrue(SoundBreach.status().contains("window choices=1"), SoundBreach.status());
        // The path toward the shot at x 410 is expected to stop at x 401, the cell just before the
        // glass at 402.
        assertTrue(SoundBreach.navigate(zombie.m_21573_(), zombie, 410, 64, 0, 1.0));
        assertEquals(new BlockPos(401, 64, 0), zombie.m_21573_().m_26567_(), "walks up to the window");
        // With points at x 0 and x 2 only two blocks apart and a window at x 1 between them, no
        // window is chosen.
        assertNull(GunBreachPolicy.choose(0, 64, 0, 2, 64, 0, List.of(new GunBreachPolicy.Window(1, 64, 0, 2, 0))), "shot too close");
        // a hit zombie is locked on its attacker and hears no gun
        zombie.m_6710_(host.player);
        assertFalse(SoundBreach.active(zombie));
    }
}
