/*
 * Runs trade caravans of armed PMC units through server lifecycle, tick, entity and command
 * events. Once a second the tick handler walks every stored group, collects its live, tagged
 * members, runs routing, stock, treatment and occasional medic replacement, and removes groups
 * whose departure policy fires. It then rolls for a new caravan on a city street chunk near a
 * random player. Spawning builds four tagged and equipped units and records them as one group in
 * CaravanData only after all of them enter the world. Units that rejoin a level get fresh caravan
 * goals, and operators can query status or force a spawn.
 */
package com.ixrefen.compat.caravan;

import com.ixrefen.compat.mixin.MobGoalAccessor;
import com.ixrefen.compat.revision149.LocaleText;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mcjty.lostcities.LostCities;
import mcjty.lostcities.api.ILostChunkInfo;
import mcjty.lostcities.api.ILostCityInformation;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.nekoyuni.SimpleEnemyMod.entity.unit.PmcUnitEntity;

@Mod.EventBusSubscriber(modid = "afterfall_compat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TradeCaravans {
    /**
     * Leader name labels, looked up by the index of the caravan profile in
     * CaravanCatalogue.PROFILES, so their order must follow that list.
     */
    private static final String[] LABELS = {LocaleText.text("afterfall.locale149.e884596d3ac402"),LocaleText.text("afterfall.locale149.be3462f5a27a8b"),LocaleText.text("afterfall.locale149.57d04c6969ddd7"),LocaleText.text("afterfall.locale149.72e2f03367f77c")};
    private TradeCaravans() {}

    @SubscribeEvent public static void stopped(ServerStoppedEvent event) { CaravanMerchant.reset(); }
    /**
     * Clears merchant state and hands the current game time to CaravanData so its schedule is
     * based on this server run.
     */
    @SubscribeEvent public static void started(ServerStartedEvent event) { CaravanMerchant.reset(); CaravanData.get(event.getServer().m_129783_()).initialize(event.getServer().m_129783_().m_46467_()); }

    @SubscribeEvent public static void tick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so the work runs once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        ServerLevel level = server.m_129783_();
        long now = level.m_46467_();
        // Caravan logic runs once per second
        if (now % 20L != 0L) return;
        CaravanMerchant.tick();
        CaravanData data = CaravanData.get(level);
        // Members are rebuilt from stored UUIDs each pass; a unit that is unloaded, not a
        // PmcUnitEntity or no longer marked is skipped. If the dimension cannot be resolved the
        // list stays empty and active and trading stay false.
        for (CaravanData.Group group : data.groups()) {
            ServerLevel groupLevel = dimension(server, group.dimension());
            boolean active = false; boolean trading = false;
            List<PmcUnitEntity> members = new ArrayList<>();
            if (groupLevel != null) for (UUID id : group.members()) if (groupLevel.m_8791_(id) instanceof PmcUnitEntity unit && CaravanTags.marked(unit)) {
                // Squared distances are compared, so a radius of 64 tests against 4096.
                members.add(unit); active |= nearby(groupLevel, unit, 64); trading |= CaravanMerchant.trading(unit);
            }
            if (groupLevel != null) {
                CaravanRoute.group(groupLevel, group, members, now);
                for (PmcUnitEntity unit : members) CaravanStock.tick(unit, now);
                CaravanSupport.treat(groupLevel, members, now);
                // The medic upgrade runs every 200 ticks, and only for an unexpired group whose
                // stored list has three UUIDs that are all present; after it succeeds the list
                // holds four, so it does not repeat.
                if (group.members().size() == 3 && members.size() == 3 && now < group.expires() && now % 200L == 0L) upgradeMedic(groupLevel, data, group, members);
            }
            // Departing discards each loaded member before dropping the group record.
            if (CaravanPolicy.shouldDepart(now, group.expires(), active, trading)) { for (PmcUnitEntity unit : members) unit.m_146870_(); data.remove(group.id()); }
        }
        if (now < data.nextAttempt()) return;
        // When spawning is not allowed the schedule is still advanced with a failed result, so the
        // check is not repeated every second.
        boolean allowed = CaravanPolicy.canSpawn(now, data.nextAttempt(), data.groups().size());
        if (!allowed) { data.schedule(now, false); return; }
        List<ServerPlayer> players = server.m_6846_().m_11314_().stream().filter(p -> !p.m_5833_() && p.m_9236_() == level).toList();
        boolean spawned = false;
        // Each scheduled attempt has a 35% chance to try at all, anchored on a random
        // non-spectator player in this level.
        if (!players.isEmpty() && level.m_213780_().m_188501_() < 0.35F) {
            ServerPlayer anchor = players.get(level.m_213780_().m_188503_(players.size()));
            ILostCityInformation info = LostCities.lostCitiesImp.getLostInfo(level);
            // Try up to 8 random city street chunks at least 3 chunks away from the player
            if (info != null) for (int attempt = 0; attempt < 8 && !spawned; attempt++) {
                // Chunk offsets range over -4..4; offsets with cx²+cz² below 9 are rejected, so
                // (2,2) at 8 is skipped and (3,0) at 9 is kept.
                int cx = level.m_213780_().m_188503_(9) - 4, cz = level.m_213780_().m_188503_(9) - 4;
                if (cx * cx + cz * cz < 9) continue;
                // Targets the centre column of the chosen chunk; a player at x=100 is in chunk 6,
                // and cx=3 gives (6+3)*16+8 = 152.
                int x = ((anchor.m_20183_().m_123341_() >> 4) + cx) * 16 + 8, z = ((anchor.m_20183_().m_123343_() >> 4) + cz) * 16 + 8;
                if (level.m_7726_().m_7131_(x >> 4, z >> 4) == null) continue;
                ILostChunkInfo chunk = info.getChunkInfo(x >> 4, z >> 4);
                // Only city chunks without a building type (null or empty) are used.
                if (chunk == null || !chunk.isCity() || chunk.getBuildingType() != null && !chunk.getBuildingType().isEmpty()) continue;
                BlockPos pos = ground(level, x, z);
                // The spot must also sit at y 40 or higher and within 24 blocks vertically of the
                // anchor player.
                if (pos != null && level.m_143340_(pos) && pos.m_123342_() >= 40 && Math.abs(pos.m_123342_() - anchor.m_20186_()) <= 24.0) {
                    spawned = spawn(level, pos, CaravanCatalogue.PROFILES.get(level.m_213780_().m_188503_(4)));
                }
            }
        }
        // Called whether or not a caravan appeared, with the outcome passed in.
        data.schedule(now, spawned);
    }

    /**
     * Parses a stored dimension id back into a level; an unparsable id or an unknown dimension
     * yields null.
     */
    private static ServerLevel dimension(MinecraftServer server, String key) { ResourceLocation id = ResourceLocation.m_135820_(key); return id == null ? null : server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, id)); }
    private static boolean nearby(ServerLevel level, Entity caravan, int radius) { for (ServerPlayer player : level.m_6907_()) if (!player.m_5833_() && caravan.m_20280_(player) < radius * radius) return true; return false; }

    // Returns a spot with a solid floor and two free, dry blocks above it, or null
    public static BlockPos ground(ServerLevel level, int tx, int tz) {
        // Only already loaded chunks are examined, so this never forces chunk generation.
        LevelChunk chunk = level.m_7726_().m_7131_(tx >> 4, tz >> 4); if (chunk == null) return null;
        // Heightmap value plus one is the first block above the top surface, ignoring leaves.
        int y = chunk.m_5885_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, tx & 15, tz & 15) + 1;
        BlockPos pos = new BlockPos(tx, y, tz), floor = pos.m_7495_();
        // Rejects spots too close to the build limits, spots without a solid upward face below,
        // and spots where either of the two blocks has fluid or a collision shape.
        if (y < level.m_141937_() + 1 || y + 2 >= level.m_151558_() || !chunk.m_8055_(floor).m_60783_(chunk, floor, Direction.UP) || !chunk.m_8055_(pos).m_60819_().m_76178_() || !chunk.m_8055_(pos.m_7494_()).m_60819_().m_76178_() || !chunk.m_8055_(pos).m_60812_(chunk, pos).m_83281_() || !chunk.m_8055_(pos.m_7494_()).m_60812_(chunk, pos.m_7494_()).m_83281_()) return null;
        return pos;
    }

    /**
     * Subtraction binds tighter than the shift, so for x=100 and radius 16 chunks 84>>4=5 through
     * 116>>4=7 must all be loaded; any missing chunk returns false.
     */
    public static boolean loadedRegion(ServerLevel level, BlockPos center, int radius) { for (int cx = center.m_123341_() - radius >> 4; cx <= center.m_123341_() + radius >> 4; cx++) for (int cz = center.m_123343_() - radius >> 4; cz <= center.m_123343_() + radius >> 4; cz++) if (level.m_7726_().m_7131_(cx, cz) == null) return false; return true; }

    private static boolean spawn(ServerLevel level, BlockPos origin, String profile) {
        // Spawning is limited to the server's overworld and to known profiles; anything else
        // returns false without side effects.
        if (level != level.m_7654_().m_129783_() || !CaravanCatalogue.PROFILES.contains(profile)) return false;
        CaravanData data = CaravanData.get(level);
        EntityType<?> pmcType = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("simpleenemymod:pmcunit"));
        if (pmcType == null) return false;
        long expires = level.m_46467_() + CaravanPolicy.LIFETIME;
        UUID group = UUID.randomUUID();
        List<PmcUnitEntity> members = new ArrayList<>();
        try {
            // Leader, two guards in a row, and a medic behind them
            for (int i = 0; i < 4; i++) {
                // Offsets (i-1)*2 put the leader at x-2, the guards at x and x+2, and the medic at
                // z+3; each spot must stay within two blocks of origin height.
                BlockPos pos = ground(level, origin.m_123341_() + (i < 3 ? (i - 1) * 2 : 0), origin.m_123343_() + (i == 3 ? 3 : 0));
                if (pos == null || Math.abs(pos.m_123342_() - origin.m_123342_()) > 2) throw new IllegalStateException("No safe caravan footing");
                if (!(pmcType.m_20615_(level) instanceof PmcUnitEntity unit)) throw new IllegalStateException("Invalid PMC type");
                // Units are added to the list before any later check can throw, so the catch block
                // discards every unit created so far.
                members.add(unit); CompoundTag tags = CaravanTags.data(unit); boolean medic = i == 3;
                // The leader and the medic are both marked as traders; the medic always uses the
                // medical profile.
                tags.m_128379_("af_caravan", true); tags.m_128379_("af_caravan_trader", i == 0 || medic); tags.m_128379_("af_caravan_medic", medic); tags.m_128356_("af_caravan_expires", expires); tags.m_128362_("af_caravan_group", group); tags.m_128359_("af_caravan_profile", medic ? "medical" : profile); tags.m_128359_("aflw_duty", "armed");
                if (i > 0) tags.m_128362_("af_caravan_leader", members.get(0).m_20148_());
                unit.m_6034_(pos.m_123341_() + .5, pos.m_123342_(), pos.m_123343_() + .5);
                // Needs loaded chunks within 16 blocks, no block collision and no living entity in
                // the unit's box.
                if (!loadedRegion(level, pos, 16) || !level.m_45756_(unit, unit.m_20191_()) || !level.m_6443_(LivingEntity.class, unit.m_20191_(), Entity::m_6084_).isEmpty()) throw new IllegalStateException("Caravan footing occupied");
                unit.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null); unit.m_21530_();
                ItemStack gun = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("tacz:modern_kinetic_gun")));
                gun.m_41751_(TagParser.m_129359_(i == 0 || medic ? "{GunId:\"tacz:glock_17\",GunFireMode:\"SEMI\",GunCurrentAmmoCount:17,HasBulletInBarrel:1b}" : "{GunId:\"tacz:ak47\",GunFireMode:\"AUTO\",GunCurrentAmmoCount:30,HasBulletInBarrel:1b}"));
                unit.m_8061_(EquipmentSlot.MAINHAND, gun);
                unit.syncEquipmentToInventory();
                if (medic) { unit.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("survival_instinct:bandage")))); unit.syncEquipmentToInventory(); }
                String label = medic ? "Medic" : i == 0 ? LABELS[CaravanCatalogue.PROFILES.indexOf(profile)] : LocaleText.text("afterfall.locale149.1d228f258f494c");
                unit.m_6593_(LocaleText.component(LocaleText.format("afterfall.locale149.cc04982bbc7b19", label))); unit.m_20340_(true);
                // A trader with no offers aborts the whole caravan.
                if ((i == 0 || medic) && CaravanOffers.load(unit).isEmpty()) throw new IllegalStateException("No valid caravan offers");
            }
            // Units enter the world only after all four are prepared, and any refused add discards
            // the whole set.
            for (PmcUnitEntity unit : members) if (!level.m_7967_(unit)) throw new IllegalStateException("PMC spawn canceled");
            // The group is stored with the dimension id, the leader UUID and all member UUIDs; a
            // rejected add is treated as a failure and rolls back the units.
            if (!data.add(new CaravanData.Group(group, level.m_46472_().m_135782_().toString(), members.get(0).m_20148_(), members.stream().map(Entity::m_20148_).toList(), expires))) throw new IllegalStateException("Duplicate caravan group");
            LogUtils.getLogger().info("Afterfall {} caravan spawned at {}", profile, origin);
            return true;
        } catch (Exception ex) { for (PmcUnitEntity unit : members) unit.m_146870_(); LogUtils.getLogger().debug("Afterfall caravan placement skipped: {}", ex.toString()); return false; }
    }

    private static void upgradeMedic(ServerLevel level, CaravanData data, CaravanData.Group group, List<PmcUnitEntity> members) {
        // Without the loaded leader the replacement is not attempted.
        if (!(level.m_8791_(group.leader()) instanceof PmcUnitEntity leader)) return;
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("simpleenemymod:pmcunit")); if (type == null) return;
        // Try the four diagonal spots around the leader
        for (int i = 0; i < 4; i++) {
            // i from 0 to 3 gives offsets (-3,-3), (3,-3), (-3,3) and (3,3) around the leader.
            BlockPos pos = ground(level, leader.m_20183_().m_123341_() + (i % 2 == 0 ? -3 : 3), leader.m_20183_().m_123343_() + (i < 2 ? -3 : 3));
            if (pos == null || Math.abs(pos.m_123342_() - leader.m_20186_()) > 2 || !loadedRegion(level, pos, 16)) continue;
            // A failed creation stops the whole attempt rather than trying the next spot.
            if (!(type.m_20615_(level) instanceof PmcUnitEntity medic)) return;
            try {
                medic.m_6034_(pos.m_123341_() + .5, pos.m_123342_(), pos.m_123343_() + .5);
                // A blocked spot discards this medic and moves on to the next diagonal.
                if (!level.m_45756_(medic, medic.m_20191_()) || !level.m_6443_(LivingEntity.class, medic.m_20191_(), Entity::m_6084_).isEmpty()) { medic.m_146870_(); continue; }
                CompoundTag tag = CaravanTags.data(medic); tag.m_128379_("af_caravan", true); tag.m_128379_("af_caravan_medic", true); tag.m_128379_("af_caravan_trader", true); tag.m_128356_("af_caravan_expires", group.expires()); tag.m_128362_("af_caravan_group", group.id()); tag.m_128359_("af_caravan_profile", "medical"); tag.m_128359_("aflw_duty", "armed"); tag.m_128362_("af_caravan_leader", group.leader());
                medic.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null); medic.m_21530_();
                ItemStack gun = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("tacz:modern_kinetic_gun"))); gun.m_41751_(TagParser.m_129359_("{GunId:\"tacz:glock_17\",GunFireMode:\"SEMI\",GunCurrentAmmoCount:17,HasBulletInBarrel:1b}")); medic.m_8061_(EquipmentSlot.MAINHAND, gun); medic.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("survival_instinct:bandage")))); medic.syncEquipmentToInventory(); medic.m_6593_(LocaleText.component(LocaleText.text("afterfall.locale149.e40a0ff90a8cf3"))); medic.m_20340_(true);
                // Missing offers or a refused add discard the medic and end the attempt without
                // changing the group.
                if (CaravanOffers.load(medic).isEmpty() || !level.m_7967_(medic)) { medic.m_146870_(); return; }
                List<UUID> next = new ArrayList<>(group.members()); next.add(medic.m_20148_());
                // Builds a new group record with the medic's UUID appended, keeping id, dimension,
                // leader and expiry.
                data.replace(new CaravanData.Group(group.id(), group.dimension(), group.leader(), next, group.expires()));
                return;
            } catch (Exception ex) { medic.m_146870_(); LogUtils.getLogger().debug("Afterfall medic upgrade skipped: {}", ex.toString()); return; }
        }
    }

    /**
     * Lowest priority lets other handlers act before caravan setup, and the cast relies on marked
     * entities being PmcUnitEntity.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST) public static void joined(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel) || !CaravanTags.marked(event.getEntity())) return;
        PmcUnitEntity unit = (PmcUnitEntity) event.getEntity();
        // Clears route hold and regroup flags so a reloaded unit does not keep a stale route
        // state.
        CaravanTags.data(unit).m_128379_("af_route_hold", false);
        CaravanTags.data(unit).m_128379_("af_route_regroup", false);
        // A unit loaded from disk whose expiry time has passed is cancelled and discarded instead
        // of rejoining.
        if (event.loadedFromDisk() && CaravanTags.data(unit).m_128454_("af_caravan_expires") <= ((ServerLevel) event.getLevel()).m_7654_().m_129783_().m_46467_()) { event.setCanceled(true); unit.m_146870_(); return; }
        CaravanSupport.configure(unit);
        GoalSelector goals = ((MobGoalAccessor) unit).afterfall$getGoals();
        // Existing caravan goals are removed first, so repeated joins do not stack goals; two are
        // then added at priorities 0 and 6.
        goals.m_262460_(goal -> goal instanceof CaravanGoal);
        goals.m_25352_(0, new CaravanGoal(unit, true));
        goals.m_25352_(6, new CaravanGoal(unit, false));
    }

    /**
     * Closes any open merchant session for a marked unit when it leaves a level.
     */
    @SubscribeEvent public static void left(EntityLeaveLevelEvent event) { if (CaravanTags.marked(event.getEntity())) CaravanMerchant.close((PmcUnitEntity) event.getEntity()); }

    @SubscribeEvent public static void commands(RegisterCommandsEvent event) {
        // Requires permission level 2.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("afterfall_caravan").requires(s -> s.m_6761_(2));
        // Status reports the group count and the wait until the next attempt in seconds, clamped
        // at zero; 600 ticks left shows 30. The command result is the group count.
        root.then(Commands.m_82127_("status").executes(ctx -> { CommandSourceStack src = ctx.getSource(); CaravanData data = CaravanData.get(src.m_81377_().m_129783_()); src.m_288197_(() -> { int groups = data.groups().size(); long wait = Math.max(0L, (data.nextAttempt() - src.m_81377_().m_129783_().m_46467_()) / 20L); return LocaleText.component(LocaleText.format("afterfall.locale149.d854a882394a1d", groups, wait)); }, false); return data.groups().size(); }));
        // The bare spawn subcommand uses the medical profile; each catalogue profile also gets its
        // own subcommand.
        LiteralArgumentBuilder<CommandSourceStack> spawn = Commands.m_82127_("spawn").executes(ctx -> manual(ctx.getSource(), "medical"));
        for (String profile : CaravanCatalogue.PROFILES) spawn.then(Commands.m_82127_(profile).executes(ctx -> manual(ctx.getSource(), profile)));
        root.then(spawn); event.getDispatcher().register(root);
    }

    /**
     * Throws if the command source is not a player.
     */
    private static int manual(CommandSourceStack source, String profile) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_(); ServerLevel level = source.m_81372_(); boolean success = false;
        // Search a small grid in front of the player
        for (int attempt = 0; attempt < 8 && !success; attempt++) {
            // Offsets follow the world axes, not the player's facing: ox cycles -4, 0, 4 and oz is
            // 6 for attempts 0–2, 9 for 3–5 and 12 for 6–7.
            int ox = (attempt % 3 - 1) * 4, oz = 6 + attempt / 3 * 3;
            BlockPos pos = ground(level, player.m_20183_().m_123341_() + ox, player.m_20183_().m_123343_() + oz);
            if (pos != null) success = spawn(level, pos, profile);
        }
        // A forced spawn is recorded in the schedule as a success.
        if (success) CaravanData.get(level).schedule(level.m_46467_(), true);
        final boolean result = success; source.m_288197_(() -> LocaleText.component(result ? LocaleText.text("afterfall.locale149.d02ef559136009") : LocaleText.text("afterfall.locale149.82916312bf67bb")), false);
        // Returns 1 on success and 0 otherwise.
        return success ? 1 : 0;
    }
}
