/*
 * Replaces selected plain rails in a Lost Cities rail chunk with powered rails, spread over
 * several calls so that each call does bounded work. improve captures the loaded 3x3 neighbourhood
 * and keeps one Scan per level and chunk key in ACTIVE. Each call advances that scan's cursor, and
 * once the scan finishes it re-checks every recorded rail, writes the new states, may place one
 * minecart and marks the chunk complete in MetroData. improve returns 2 to retry later, 0 while
 * scan work remains, and -1 when the chunk is finished or ineligible.
 */
package com.ixrefen.servermetro;

import com.ixrefen.compat.MetroData;
import com.ixrefen.compat.MetroLife;
import com.ixrefen.compat.MetroPolicy;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mcjty.lostcities.LostCities;
import mcjty.lostcities.api.ILostChunkInfo;
import mcjty.lostcities.api.ILostCityInformation;
import mcjty.lostcities.api.RailChunkType;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.entity.vehicle.Minecart;
import net.minecraft.world.level.block.BaseRailBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PoweredRailBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.RailShape;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

public final class SafeMetro {
	/**
	 * Caps the number of scans per level. A chunk with no scan yet gets 2 while the cap is
	 * reached, and existing scans keep running.
	 */
	private static final int MAX_ACTIVE = 8;
	/**
	 * Levels are keyed by reference, and each inner map goes from a MetroPolicy chunk key to its
	 * in-progress scan.
	 */
	private static final Map<ServerLevel, LinkedHashMap<Long, Scan>> ACTIVE =
		new IdentityHashMap<>();
	/**
	 * Cumulative counters reported by status and checked by verify.
	 */
	private static long intercepted, deferred, slices, completed, reads;

	/**
	 * A rail met during the scan: its position, the state read then, and the state to write, which
	 * equals before when nothing should change.
	 */
	private record Rail(BlockPos pos, BlockState before, BlockState desired) {}

	private static final class Scan {
		final int base;
		/**
		 * 18 × 18 × 27 = 8748 indices: the centre chunk plus a one-block border on each side, over
		 * 27 layers from base - 1 to base + 25.
		 */
		final SliceCursor cursor = new SliceCursor(18 * 18 * 27);
		final List<Rail> rails = new ArrayList<>();
		/**
		 * Weak references record which chunk objects were read without keeping those objects
		 * reachable.
		 */
		final List<WeakReference<LevelChunk>> chunks = new ArrayList<>();

		Scan(int base, int cx, int cz, LoadedArea<LevelChunk> area) {
			this.base = base;
			for (int z = cz - 1; z <= cz + 1; z++)
				for (int x = cx - 1; x <= cx + 1; x++)
					chunks.add(new WeakReference<>(area.get(x * 16, z * 16)));
		}

		/**
		 * A cleared reference yields null, which never equals a captured chunk, so a chunk that
		 * was collected also fails the check.
		 */
		boolean same(int cx, int cz, LoadedArea<LevelChunk> area) {
			int i = 0;
			for (int z = cz - 1; z <= cz + 1; z++)
				for (int x = cx - 1; x <= cx + 1; x++)
					if (chunks.get(i++).get() != area.get(x * 16, z * 16)) return false;
			return true;
		}
	}

	private SafeMetro() {}

	/**
	 * Drops in-progress scans for every level and zeroes all counters.
	 */
	public static void clear() { ACTIVE.clear(); intercepted = deferred = slices = completed = reads = 0; }

	public static String status() {
		return "[Afterfall Server Metro] 1.0.1 | intercepted=" + intercepted + " deferred=" + deferred +
			" slices=" + slices + " completed=" + completed + " scanned=" + reads +
			" active=" + ACTIVE.values().stream().mapToInt(Map::size).sum();
	}

	// Self-check at chunk coordinates far outside the world, which must stay unloaded.
	public static void verify(ServerLevel level) throws Exception {
		int guard = 1_000_000;
		if (full(level, guard, guard)) throw new IllegalStateException("Guard fixture unexpectedly loaded");
		// An unloaded position must read as air without loading its chunk.
		if (!read(level, new BlockPos(guard * 16, 70, guard * 16)).m_60795_())
			throw new IllegalStateException("Unloaded read was not air");
		long before = intercepted, deferredBefore = deferred;
		// improve is called reflectively. Afterwards intercepted and deferred must each have risen
		// by exactly one, showing that SafeMetro.improve ran and deferred, and the guard chunk
		// must still be unloaded.
		Method method = MetroLife.class.getDeclaredMethod("improve", ServerLevel.class, int.class, int.class);
		method.setAccessible(true);
		method.invoke(null, level, guard, guard);
		if (intercepted != before + 1 || deferred != deferredBefore + 1 || full(level, guard, guard))
			throw new IllegalStateException("Mixin interception/non-loading guard missing");
	}

	// True if the chunk is already loaded; never loads it.
	public static boolean full(ServerLevel level, int cx, int cz) {
		return level.m_7726_().m_7131_(cx, cz) != null;
	}

	public static BlockState read(ServerLevel level, BlockPos pos) {
		// Chunk coordinate is the block coordinate >> 4; an unloaded chunk reads as the default
		// state of f_50016_ rather than being loaded.
		LevelChunk chunk = level.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
		return chunk == null ? Blocks.f_50016_.m_49966_() : chunk.m_8055_(pos);
	}

	/**
	 * Uses only the captured snapshot. Positions outside the 3x3 area throw, but the scan window
	 * and its neighbour checks stay inside it.
	 */
	private static BlockState read(LoadedArea<LevelChunk> area, BlockPos pos) {
		return area.get(pos.m_123341_(), pos.m_123343_()).m_8055_(pos);
	}

	private static boolean hasId(BlockState state, String expected) {
		// String.valueOf turns a missing registry key into "null", which matches none of the ids
		// passed in.
		return expected.equals(String.valueOf(ForgeRegistries.BLOCKS.getKey(state.m_60734_())));
	}

	public static int improve(ServerLevel level, int cx, int cz) {
		// Counted on every call, including deferred and ineligible ones.
		++intercepted;
		long key = MetroPolicy.key(cx, cz);
		LinkedHashMap<Long, Scan> scans = ACTIVE.computeIfAbsent(level, ignored -> new LinkedHashMap<>());
		LoadedArea<LevelChunk> area = LoadedArea.capture(
			cx, cz, (x, z) -> level.m_7726_().m_7131_(x, z));
		// Any missing neighbour drops the partial scan, which restarts from index 0 once all nine
		// chunks are loaded.
		if (area == null) {
			scans.remove(key);
			++deferred;
			return 2; // Wait until the whole 3x3 neighbourhood is loaded.
		}
		// A chunk already recorded as complete ends here and discards any leftover scan.
		if (MetroData.get(level).contains(cx, cz)) {
			scans.remove(key);
			return -1;
		}
		Scan scan = scans.get(key);
		if (scan != null && !scan.same(cx, cz, area)) {
			scans.remove(key);
			scan = null; // Changed chunk identity: re-capture instead of trusting old reads.
		}
		if (scan == null) {
			// At the cap, no Scan is created or stored.
			if (scans.size() >= MAX_ACTIVE) return 2;
			if (LostCities.lostCitiesImp == null) return -1;
			ILostCityInformation info = LostCities.lostCitiesImp.getLostInfo(level);
			if (info == null) return -1;
			ILostChunkInfo chunk = info.getChunkInfo(cx, cz);
			// A chunk is eligible only when Lost Cities reports a rail type other than NONE and
			// its rail level lies below the city level.
			if (chunk == null || chunk.getRailType() == RailChunkType.NONE ||
				chunk.getRailLevel() >= chunk.getCityLevel()) return -1;
			scan = new Scan(info.getRealHeight(chunk.getRailLevel()), cx, cz, area);
			scans.put(key, scan);
		}

		Scan active = scan;
		// Looked up on each call; if powered_rail is not registered, the scan is abandoned with
		// -1.
		Block powered = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft:powered_rail"));
		if (powered == null) {
			scans.remove(key);
			return -1;
		}
		++slices;
		int before = scan.cursor.position();
		// Stops after 512 indices or once System.nanoTime reaches start + 1,000,000 ns, whichever
		// comes first.
		scan.cursor.advance(512, System.nanoTime() + 1_000_000L, System::nanoTime, index -> {
			BlockPos pos = new BlockPos(
				SliceCursor.x(index, cx), SliceCursor.y(index, active.base), SliceCursor.z(index, cz));
			BlockState state = read(area, pos);
			// Non-rail blocks are skipped. Every rail in the window is recorded, border ones
			// included, so the final re-check also covers the neighbours.
			if (!(state.m_60734_() instanceof BaseRailBlock railBlock)) return;
			RailShape shape = state.m_61143_(railBlock.m_7978_());
			BlockState desired = state;
			// Only rails inside the centre chunk itself can change: a plain minecraft:rail for
			// which MetroPolicy.convert accepts its shape and whether a redstone block lies at
			// m_7495_. The powered rail keeps the shape, sets f_55215_ to true and copies
			// f_152149_.
			if ((pos.m_123341_() >> 4) == cx && (pos.m_123343_() >> 4) == cz &&
				hasId(state, "minecraft:rail") &&
				MetroPolicy.convert(shape.m_7912_(), hasId(read(area, pos.m_7495_()), "minecraft:redstone_block"))) {
				desired = powered.m_49966_()
					.m_61124_(PoweredRailBlock.f_55214_, shape)
					.m_61124_(PoweredRailBlock.f_55215_, true)
					.m_61124_(BaseRailBlock.f_152149_, state.m_61143_(BaseRailBlock.f_152149_));
			}
			active.rails.add(new Rail(pos, state, desired));
		});
		// Adds the number of indices visited in this slice.
		reads += scan.cursor.position() - before;
		if (!scan.cursor.done()) return 0;
		// Block states are shared instances, so the != test finds any rail whose state changed
		// since it was scanned, and the whole scan is then discarded.
		for (Rail rail : scan.rails)
			if (read(area, rail.pos) != rail.before) { scans.remove(key); return 0; } // Delay; never publish stale geometry.

		// Border rails and unconverted rails have desired equal to before, which the re-check has
		// just confirmed, so neither pass writes them.
		for (Rail rail : scan.rails)
			if (rail.before.m_60734_() != rail.desired.m_60734_())
				level.m_7731_(rail.pos, rail.desired, 2); // Block changes first.
		// Second pass applies any remaining state differences.
		for (Rail rail : scan.rails)
			if (read(area, rail.pos) != rail.desired)
				level.m_7731_(rail.pos, rail.desired, 2);
		// The search box spans the chunk and the scan height, enlarged by m_82400_(8.0). Any
		// minecart already inside it blocks spawning.
		if (MetroPolicy.cart(level.m_7328_(), cx, cz)) {
			AABB box = new AABB(cx * 16, active.base - 1, cz * 16, cx * 16 + 16, active.base + 26, cz * 16 + 16).m_82400_(8.0);
			// Tries rails in scan order within the centre chunk and stops at the first cart that
			// both fits and is added, so at most one cart spawns.
			if (level.m_45976_(AbstractMinecart.class, box).isEmpty()) for (Rail rail : scan.rails) {
				BlockPos pos = rail.pos;
				if ((pos.m_123341_() >> 4) != cx || (pos.m_123343_() >> 4) != cz) continue;
				if (cartSpot(area, pos)) {
					Minecart cart = new Minecart(level, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.2D, pos.m_123343_() + 0.5D);
					// Spawn only where the cart does not collide.
					if (level.m_45784_(cart) && level.m_7967_(cart)) break;
				}
			}
		}
		// Later calls for this chunk now return -1 at the MetroData check.
		MetroData.get(level).complete(cx, cz);
		scans.remove(key);
		++completed;
		return -1;
	}

	private static boolean rail(LoadedArea<LevelChunk> area, BlockPos pos) {
		return read(area, pos).m_60734_() instanceof BaseRailBlock;
	}

	/**
	 * A spot needs a rail passing the m_60819_().m_76178_() test, a straight shape and rails on
	 * both ends. EAST_WEST gives dx = 1 and checks x ± 1, while slopes and curves leave dx and dz
	 * at 0 and fail. The block at m_7494_ must be air.
	 */
	private static boolean cartSpot(LoadedArea<LevelChunk> area, BlockPos pos) {
		BlockState state = read(area, pos);
		if (!(state.m_60734_() instanceof BaseRailBlock railBlock) || !state.m_60819_().m_76178_()) return false;
		RailShape shape = state.m_61143_(railBlock.m_7978_());
		int dx = shape == RailShape.EAST_WEST ? 1 : 0;
		int dz = shape == RailShape.NORTH_SOUTH ? 1 : 0;
		return (dx != 0 || dz != 0) && rail(area, pos.m_7918_(dx, 0, dz)) &&
			rail(area, pos.m_7918_(-dx, 0, -dz)) && read(area, pos.m_7494_()).m_60795_();
	}
}
