/*
 * Marks the current thread as doing block placement while an action runs, so suppress can reject
 * sound names containing ".place" during it.
 */
package com.ixrefen.compat;

/** Cosmetic block-placement sounds that never become zombie hearing targets. */
public final class ZombieBuildNoise {
	private static final ThreadLocal<Boolean> PLACEMENT = new ThreadLocal<>();

	private ZombieBuildNoise() {
	}

	public static void withPlacement(boolean placement, Runnable action) {
		Boolean previous = PLACEMENT.get();
		PLACEMENT.set(placement);
		try {
			action.run();
		} finally {
			// Restoring the previous value supports nesting. Removing the value when none existed
			// leaves nothing stale on a reused thread.
			if (previous == null) PLACEMENT.remove();
			else PLACEMENT.set(previous);
		}
	}

	public static boolean suppress(String sound) {
		return Boolean.TRUE.equals(PLACEMENT.get()) && sound != null && sound.contains(".place");
	}
}
