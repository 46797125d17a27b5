/*
 * Lets callers read chunks by block coordinate without repeated lookups, and detect when any chunk
 * object in the area has been replaced. capture fills nine slots in z-outer, x-inner order, get
 * maps block coordinates back into those slots, and same compares two snapshots.
 */
package com.ixrefen.servermetro;

import java.util.function.BiFunction;

// Snapshot of the 3x3 chunk neighbourhood around a centre chunk; null from capture() if any is missing.
public final class LoadedArea<T> {
	private final int cx, cz;
	private final Object[] chunks;

	private LoadedArea(int cx, int cz, Object[] chunks) {
		this.cx = cx;
		this.cz = cz;
		this.chunks = chunks;
	}

	public static <T> LoadedArea<T> capture(int cx, int cz, BiFunction<Integer, Integer, T> chunkAt) {
		Object[] result = new Object[9];
		int i = 0;
		for (int z = cz - 1; z <= cz + 1; z++) {
			for (int x = cx - 1; x <= cx + 1; x++) {
				T chunk = chunkAt.apply(x, z);
				// A single missing chunk abandons the whole capture, and the lookups already made
				// are discarded.
				if (chunk == null) return null;
				result[i++] = chunk;
			}
		}
		return new LoadedArea<>(cx, cz, result);
	}

	@SuppressWarnings("unchecked")
	public T get(int x, int z) {
		// An arithmetic shift by 4 floors to the chunk coordinate, also for negatives: x = -1 with
		// cx = 0 gives chunk -1, so dx = 0, the west column.
		int dx = (x >> 4) - cx + 1;
		int dz = (z >> 4) - cz + 1;
		if (dx < 0 || dx > 2 || dz < 0 || dz > 2) throw new IllegalArgumentException("Outside captured chunks");
		// dz * 3 + dx matches capture's fill order; for example, the centre chunk is slot 4.
		return (T) chunks[dz * 3 + dx];
	}

	public boolean same(LoadedArea<T> other) {
		if (other == null || cx != other.cx || cz != other.cz) return false;
		// Reference comparison: a chunk reloaded as a new object makes two snapshots of the same
		// centre differ.
		for (int i = 0; i < chunks.length; i++) if (chunks[i] != other.chunks[i]) return false;
		return true;
	}
}
