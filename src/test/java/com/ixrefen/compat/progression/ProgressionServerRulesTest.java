/*
 * Checks the progression rules beneath the game hooks, each test on its own temporary world. Store
 * tests build a MinecraftServer on the world directory, get StatsData from its overworld and save
 * with saveAll; a new server on the same directory reads the file back. Migration tests log a
 * player in through StatsService, with the backup blocked or a Pufferfish Skills category's reset
 * failing. Profile tests use a StatsProfile alone, passing times in ticks so the per-call,
 * per-key, per-stat and shared budgets of each 1200-tick window can be traced.
 */
package com.ixrefen.compat.progression;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import java.nio.file.*;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.puffish.skillsmod.api.Category;
import net.puffish.skillsmod.api.SkillsAPI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules under the jobs: the stat store's file, a failed migration, the XP budgets and the tree. */
class ProgressionServerRulesTest {
    /**
     * An instance field, so each test gets a fresh world directory.
     */
    @TempDir Path world;

    Path file() { return world.resolve("data/afterfall_stats.dat"); }
    /**
     * Builds a new server on each call, so a fresh store is read from the world directory.
     */
    StatsData store() { return StatsData.get(new MinecraftServer(world).m_129783_()); }

    @Test
    void theStoreSurvivesASaveAndLoad() {
        UUID id = UUID.randomUUID();
        MinecraftServer first = new MinecraftServer(world);
        StatsData data = StatsData.get(first.m_129783_());
        StatsData.Entry entry = data.entry(id);
        entry.profile.choose("miner");
        entry.profile.award(Stat.STRENGTH, 100, "once:test", 0);
        entry.migrated = true;
        entry.credit[Stat.LOOTING.ordinal()] = 30;
        // A container inspection and a placed block are remembered per dimension, and they must
        // match after loading.
        entry.rememberInspection("minecraft:overworld", 42L);
        data.markPlaced("minecraft:overworld", new BlockPos(1, 2, 3));
        first.saveAll();
        StatsData loaded = store();
        StatsData.Entry back = loaded.entry(id);
        assertEquals(Profession.MINER, back.profile.profession());
        assertEquals(100, back.profile.xp(Stat.STRENGTH));
        // The once key survives the save and load: awarding it again pays 0.
        assertEquals(0, back.profile.award(Stat.STRENGTH, 10, "once:test", 1));
        assertTrue(back.migrated && back.credit[Stat.LOOTING.ordinal()] == 30 && back.inspected("minecraft:overworld", 42L));
        assertTrue(loaded.isPlaced("minecraft:overworld", new BlockPos(1, 2, 3)));
        // Placed marks match the exact position only; the neighbouring block at z 4 is not marked.
        assertFalse(loaded.isPlaced("minecraft:overworld", new BlockPos(1, 2, 4)));
    }

    @Test
    void anOlderSchemaIsCopiedAsideAndAnUnreadableFileKept() throws Exception {
        CompoundTag data = new CompoundTag(), root = new CompoundTag();
        // A schema of 3 with an empty players list stands for an older store file.
        data.m_128405_("schema", 3);
        data.m_128365_("players", new ListTag());
        root.m_128365_("data", data);
        Files.createDirectories(file().getParent());
        NbtIo.m_128944_(root, file().toFile());
        byte[] original = Files.readAllBytes(file());
        // An older schema still loads. A byte-identical copy of the old file is left beside it,
        // with "-before106-" in its name.
        assertTrue(store().available());
        try (var files = Files.list(file().getParent())) {
            assertArrayEquals(original, Files.readAllBytes(files.filter(f -> f.toString().contains("-before106-")).findFirst().orElseThrow()));
        }
        // An unreadable file turns the store read-only: nothing is kept and the file is never rewritten.
        Files.write(file(), new byte[] {1, 2, 3});
        MinecraftServer server = new MinecraftServer(world);
        StatsData broken = StatsData.get(server.m_129783_());
        assertFalse(broken.available());
        // choose is refused on an unreadable store, so no profession is kept.
        broken.entry(new UUID(0, 1)).profile.choose("doctor");
        assertNull(broken.entry(new UUID(0, 1)).profile.profession());
        // Even after broken.m_77762_() and a full save, the three bytes on disk stay as they were.
        broken.m_77762_();
        server.saveAll();
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(file()));
    }

    @Test
    void aMigrationWhoseBackupFailsResetsNothingAndIsRetriedAtTheNextLogin() throws Exception {
        MinecraftServer server = new MinecraftServer(world);
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), new GameProfile(UUID.randomUUID(), "Alex"));
        Category combat = SkillsAPI.registerCategory(new ResourceLocation("skill_tree_for_pufferfishs_skills", "combat"), true);
        combat.unlockSkill(player, "strike");
        StatsData.get(server.m_129783_());
        // A directory in the file's place: the confirmed backup cannot be installed.
        Files.createDirectories(file().resolve("blocked"));
        // With the backup blocked, login leaves the player not ready, and the skill and the
        // category stay untouched.
        StatsService.login(new PlayerEvent.PlayerLoggedInEvent(player));
        assertFalse(StatsService.ready(player));
        assertTrue(combat.isSkillUnlocked(player, "strike") && combat.isUnlocked(player));
        Files.delete(file().resolve("blocked"));
        Files.delete(file());
        // With the way clear, logging out and in again retries the migration. The category is
        // reset and locked, and the one unlocked skill becomes a STRENGTH credit of 8.
        StatsService.logout(new PlayerEvent.PlayerLoggedOutEvent(player));
        StatsService.login(new PlayerEvent.PlayerLoggedInEvent(player));
        assertTrue(StatsService.ready(player));
        assertFalse(combat.isSkillUnlocked(player, "strike") || combat.isUnlocked(player));
        assertEquals(8, StatsData.get(server.m_129783_()).entry(player.m_20148_()).credit[Stat.STRENGTH.ordinal()]);
    }

    @Test
    @SuppressWarnings("unchecked")
    void aMigrationThatFailsAfterTheBackupRestoresTheExportedSkills() throws Exception {
        MinecraftServer server = new MinecraftServer(world);
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), new GameProfile(UUID.randomUUID(), "Sam"));
        Category combat = SkillsAPI.registerCategory(new ResourceLocation("skill_tree_for_pufferfishs_skills", "combat"), true);
        combat.unlockSkill(player, "strike");
        // The static CATEGORIES map is reached by reflection to add a mining category whose reset
        // fails. The finally block removes it, so the shared map is left as before.
        var field = SkillsAPI.class.getDeclaredField("CATEGORIES");
        field.setAccessible(true);
        var categories = (java.util.Map<ResourceLocation, Category>) field.get(null);
        ResourceLocation mining = new ResourceLocation("skill_tree_for_pufferfishs_skills", "mining");
        categories.put(mining, new net.puffish.skillsmod.api.FailingCategory(mining));
        try {
            StatsData.get(server.m_129783_());
            // combat is reset and locked before mining's reset fails; the exported data is imported back.
            StatsService.login(new PlayerEvent.PlayerLoggedInEvent(player));
            assertFalse(StatsService.ready(player));
            assertTrue(combat.isSkillUnlocked(player, "strike") && combat.isUnlocked(player));
            assertFalse(StatsData.get(server.m_129783_()).entry(player.m_20148_()).migrated);
        } finally {
            categories.remove(mining);
        }
    }

    static StatsProfile police() {
        StatsProfile profile = new StatsProfile();
        // The first choice is kept and any second choice is refused.
        assertTrue(profile.choose("police"));
        assertFalse(profile.choose("doctor"));
        return profile;
    }

    @Test
    void awardsKeepToTheCallStatAndSharedBudgetsOfAWindow() {
        StatsProfile profile = police();
        // 121 is over the 120 a single call may pay, so it pays nothing; 120 pays in full. Key "a"
        // again within the same window pays nothing.
        assertEquals(0, profile.award(Stat.ENDURANCE, 121, "a", 0));
        assertEquals(120, profile.award(Stat.ENDURANCE, 120, "a", 0));
        assertEquals(0, profile.award(Stat.ENDURANCE, 10, "a", 1));
        // ENDURANCE 9 now (80 of 120 paid): the next award is scaled by 1/(1+1/30).
        assertEquals(9, profile.level(Stat.ENDURANCE));
        assertEquals(116, profile.award(Stat.ENDURANCE, 120, "b", 1));
        assertEquals(0, profile.award(Stat.ENDURANCE, 1, "c", 2));
        int paid = 0;
        // Six awards of 120 at tick 3: two keys each for three stats.
        for (Stat stat : new Stat[] {Stat.CONDITION, Stat.STRENGTH, Stat.LOOTING})
            for (String key : new String[] {"x", "y"})
                if (profile.award(stat, 120, key, 3) > 0) paid++;
        // 600 a window for all stats together: 240 + 3 * 120.
        assertEquals(3, paid);
        // Windows are 1200 ticks from tick 0, so tick 1199 is still in the spent first window and
        // tick 1200 opens the next. Key "a" pays again at 1201; an award stamped 1200 after that
        // one pays nothing.
        assertEquals(0, profile.award(Stat.MEDICINE, 10, "z", 1199));
        assertTrue(profile.award(Stat.MEDICINE, 10, "z", 1200) > 0);
        assertTrue(profile.award(Stat.ENDURANCE, 10, "a", 1201) > 0);
        assertEquals(0, profile.award(Stat.ENDURANCE, 10, "late", 1200));
    }

    @Test
    void onceKeysBooksAgilityAndFractions() {
        StatsProfile profile = police();
        // AGILITY awards are multiplied by 1.3, so 10 becomes 13. A once key pays only once, even
        // windows later at 5000.
        assertEquals(13, profile.award(Stat.AGILITY, 10, "once:parkour", 0));
        assertEquals(0, profile.award(Stat.AGILITY, 10, "once:parkour", 5000));
        // 1.3 a call: the fractions carry, 4 calls give 5.
        for (int i = 0; i < 4; i++) profile.award(Stat.AGILITY, 1, "run" + i, 5000);
        assertEquals(18, profile.xp(Stat.AGILITY));
        // A book key pays only its full 48: 47 is refused, 48 pays, and a repeat pays nothing.
        assertEquals(0, profile.award(Stat.ENDURANCE, 47, "once:book:1", 5000));
        assertEquals(48, profile.award(Stat.ENDURANCE, 48, "once:book:1", 5000));
        assertEquals(0, profile.award(Stat.ENDURANCE, 48, "once:book:1", 5000));
        // A book pays all 48 or nothing: 193 of STRENGTH's 240 are used.
        profile.award(Stat.STRENGTH, 120, "s1", 5000);
        profile.award(Stat.STRENGTH, 73, "s2", 5000);
        assertEquals(0, profile.award(Stat.STRENGTH, 48, "once:book:2", 5000));
        // Elsewhere it pays, scaled by the two STRENGTH levels gained: 48 / (1 + 2/30).
        assertEquals(45, profile.award(Stat.MEDICINE, 48, "once:book:2", 5000));
    }

    @Test
    void deeperNodesNeedTheirPrerequisiteAtTheirDepth() {
        StatsProfile profile = police();
        // Three awards of 120, the third in the next window at 1200, bring STRENGTH to level 10.
        profile.award(Stat.STRENGTH, 120, "once:a", 0);
        profile.award(Stat.STRENGTH, 120, "once:b", 0);
        profile.award(Stat.STRENGTH, 120, "once:c", 1200);
        assertEquals(10, profile.level(Stat.STRENGTH));
        // strength_core opens strength_impact_1. strength_impact_2 is refused with impact_1 at
        // rank 1, and agility_core is refused because AGILITY has no points. Rank 2 of impact_1
        // spends the last STRENGTH point and gives a MELEE bonus of 0.03.
        assertTrue(profile.purchaseNode("strength_core", 1));
        assertTrue(profile.purchaseNode("strength_impact_1", 1));
        assertFalse(profile.purchaseNode("strength_impact_2", 1));
        assertFalse(profile.purchaseNode("agility_core", 1));
        assertTrue(profile.purchaseNode("strength_impact_1", 2));
        assertEquals(0, profile.treePoints(Stat.STRENGTH));
        assertEquals(0.03, profile.treeBonus(StatTreeNode.Effect.MELEE), 1e-9);
    }
}
