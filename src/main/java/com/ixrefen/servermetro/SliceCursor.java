/*
 * A resumable walk over a fixed count of indices, plus helpers that map an index to block
 * coordinates. advance hands consecutive indices to step and stops at total, after maxSteps, or
 * once the clock reaches the deadline. next persists, so the following call continues where the
 * last one stopped.
 */
package com.ixrefen.servermetro;

import java.util.function.IntConsumer;
import java.util.function.LongSupplier;

// Walks indices over 18 x 18 block layers, one layer per 324 indices. A zero budget makes no progress.
public final class SliceCursor {
	private final int total;
	private int next;

	public SliceCursor(int total) { this.total = total; }

	public void advance(int maxSteps, long deadlineNanos, LongSupplier clock, IntConsumer step) {
		// The clock is read before every step, so an already-passed deadline makes no progress.
		for (int done = 0; next < total && done < maxSteps && clock.getAsLong() < deadlineNanos; ++done) {
			step.accept(next);
			next++;
		}
	}

	public boolean done() { return next == total; }
	public int position() { return next; }

	/**
	 * z changes fastest within a layer. For example, i = 19 gives x = cx*16 and z = cz*16 on layer
	 * 0, and i = 324 begins the next y.
	 */
	public static int x(int i, int cx) { return cx * 16 - 1 + i % 324 / 18; }
	public static int z(int i, int cz) { return cz * 16 - 1 + i % 18; }
	public static int y(int i, int base) { return base - 1 + i / 324; }
}
