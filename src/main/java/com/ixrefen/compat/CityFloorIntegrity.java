/*
 * Repairs new overworld Lost Cities street chunks whose ground under city level has sunk into an
 * air gap. A chunk-load handler queues new chunks in a shared map keyed by dimension and chunk
 * coordinates. The server tick handler hands due entries to repair, at most two per tick, and a
 * stop handler empties the map. An operator command runs repair directly over the 3x3 chunks
 * around the caller.
 */
package com.ixrefen.compat;

import com.ixrefen.compat.revision149.LocaleText;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import mcjty.lostcities.LostCities;
import mcjty.lostcities.worldgen.lost.BuildingInfo;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "afterfall_compat")
public final class CityFloorIntegrity {
    private record Pending(ServerLevel level, int x, int z, long due) {}

    private static final ConcurrentHashMap<String, Pending> PENDING = new ConcurrentHashMap<>();
    private static final Set<String> EXTRA_GROUND = Set.of(
            "immersive_weathering:silt",
            "immersive_weathering:grassy_silt",
            "immersive_weathering:permafrost",
            "immersive_weathering:grassy_permafrost",
            "minecraft:coal_ore",
            "minecraft:iron_ore",
            "minecraft:copper_ore",
            "minecraft:gold_ore",
            "minecraft:redstone_ore",
            "minecraft:lapis_ore",
            "minecraft:emerald_ore",
            "minecraft:diamond_ore"
    );

    private CityFloorIntegrity() {
    }

    @SubscribeEvent
    public static void loaded(ChunkEvent.Load event) {
        // Only freshly generated chunks in a server-side overworld level are queued; saved chunks
        // that are loaded again are ignored.
        if (!event.isNewChunk() || !(event.getLevel() instanceof ServerLevel level) || !level.m_46472_().equals(Level.f_46428_)) return;
        ChunkPos pos = event.getChunk().m_7697_();
        String key = level.m_46472_() + ":" + pos.f_45578_ + ":" + pos.f_45579_;
        // putIfAbsent keeps the first schedule when a chunk is reported again, so its due time, 60
        // game ticks after loading, is not pushed back.
        PENDING.putIfAbsent(key, new Pending(level, pos.f_45578_, pos.f_45579_, level.m_46467_() + 60L));
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || PENDING.isEmpty()) return;
        int repaired = 0;
        for (var entry : PENDING.entrySet()) {
            Pending pending = entry.getValue();
            if (pending.level.m_46467_() < pending.due) continue;
            // Conditional removal lets only one pass repair an entry. The entry is removed before
            // repair runs, so an ineligible or failed chunk is not retried.
            if (!PENDING.remove(entry.getKey(), pending)) continue;
            repair(pending.level, pending.x, pending.z);
            // Remaining due entries wait for later ticks.
            if (++repaired >= 2) return;
        }
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        PENDING.clear();
    }

    /**
     * A block counts as foundation if its registry id is in EXTRA_GROUND or it is one of the
     * listed vanilla blocks; anything else under a gap leaves that column untouched.
     */
    private static boolean foundation(BlockState state) {
        var key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        return (key != null && EXTRA_GROUND.contains(key.toString()))
                || state.m_60713_(Blocks.f_50440_) || state.m_60713_(Blocks.f_50493_) || state.m_60713_(Blocks.f_50546_)
                || state.m_60713_(Blocks.f_50069_) || state.m_60713_(Blocks.f_49994_) || state.m_60713_(Blocks.f_49992_)
                || state.m_60713_(Blocks.f_49993_) || state.m_60713_(Blocks.f_50122_) || state.m_60713_(Blocks.f_50228_)
                || state.m_60713_(Blocks.f_50334_) || state.m_60713_(Blocks.f_152496_) || state.m_60713_(Blocks.f_152550_);
    }

    public static int repair(ServerLevel level, int chunkX, int chunkZ) {
        // Returns 0 unless the chunk's centre column is loaded.
        if (!level.m_46805_(new BlockPos((chunkX << 4) + 8, 72, (chunkZ << 4) + 8))) return 0;
        var lostInfo = LostCities.lostCitiesImp.getLostInfo(level);
        if (lostInfo == null || !(lostInfo.getChunkInfo(chunkX, chunkZ) instanceof BuildingInfo info)) return 0;
        // Only open city street chunks qualify: a matching profile, no building, no surface rail,
        // no highway, and no direct structure avoidance.
        if (!CityFloorPolicy.eligible(info.profile.getName(), info.isCity, info.hasBuilding, info.getRailType().isSurface(), info.getHighwayXLevel() >= 0 || info.getHighwayZLevel() >= 0) || info.hasDirectStructureAvoidance()) return 0;

        int ground = info.getCityGroundLevel();
        // Per column: depth of the air gap below city ground, 0 where no foundation block was found.
        int[] foundation = new int[256];
        int gap = 0;
        for (int z = 0; z < 16; z++) {
            for (int x = 0; x < 16; x++) {
                int depth = 0;
                while (depth <= 12 && level.m_8055_(new BlockPos((chunkX << 4) + x, ground - depth, (chunkZ << 4) + z)).m_60795_()) depth++;
                // Depth 0 means ground is already solid, and 13 means nothing was found within 12
                // blocks; both columns are skipped. Air at ground, ground-1 and ground-2 over a
                // foundation block gives depth 3.
                if (depth < 1 || depth > 12) continue;
                BlockState state = level.m_8055_(new BlockPos((chunkX << 4) + x, ground - depth, (chunkZ << 4) + z));
                if (!foundation(state)) continue;
                foundation[x + z * 16] = depth;
                if (CityFloorPolicy.gap(depth)) gap++;
            }
        }
        // Needs at least 160 of the 256 columns to have a gap of 3 to 12. Once the chunk
        // qualifies, recorded columns of depth 1 or 2 are filled too.
        if (!CityFloorPolicy.collapsed(gap)) return 0;

        BlockState fill = Blocks.f_50440_.m_49966_();
        // Planned roads use the palette's street block; a missing or air entry keeps the default
        // fill.
        if (info.isPlannedRoad()) {
            var symbol = info.getCityStyle().getStreetBlock();
            if (symbol != null) {
                BlockState street = info.getCompiledPalette().get(symbol);
                if (street != null && !street.m_60795_()) fill = street;
            }
        }
        int corrected = 0;
        for (int z = 0; z < 16; z++) for (int x = 0; x < 16; x++) for (int i = foundation[x + z * 16] - 1; i >= 0; i--) {
            BlockPos pos = new BlockPos((chunkX << 4) + x, ground - i, (chunkZ << 4) + z);
            if (!level.m_8055_(pos).m_60795_()) continue;
            // For depth 4 this writes the third block at ground-3 and ground-2, the second block
            // at ground-1 and fill at ground. Positions that are no longer air are skipped.
            BlockState next = i == 0 ? fill : i == 1 ? Blocks.f_50493_.m_49966_() : Blocks.f_50069_.m_49966_();
            if (level.m_7731_(pos, next, 2)) corrected++;
        }
        if (corrected > 0) System.out.println("[Afterfall City Floor] repaired exterior floor chunk " + chunkX + "," + chunkZ + " blocks=" + corrected);
        return corrected;
    }

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("afterfall_terrain")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("repair").executes(context -> {
                    var source = context.getSource();
                    Vec3 position = source.m_81371_();
                    // Math.floor keeps negative positions in the right chunk: x -1.5 gives chunk
                    // -1, where truncation would give 0.
                    int centerX = (int) Math.floor(position.f_82479_ / 16.0);
                    int centerZ = (int) Math.floor(position.f_82481_ / 16.0);
                    int corrected = 0;
                    for (int z = centerZ - 1; z <= centerZ + 1; z++)
                        for (int x = centerX - 1; x <= centerX + 1; x++) corrected += repair(source.m_81372_(), x, z);
                    // The lambda needs an effectively final copy of the total, and the total also
                    // becomes the command result.
                    int finalCorrected = corrected;
                    source.m_288197_(() -> LocaleText.component(LocaleText.format("afterfall.locale149.b000b6b234efc2", new Object[]{finalCorrected})), false);
                    return corrected;
                })));
    }
}
