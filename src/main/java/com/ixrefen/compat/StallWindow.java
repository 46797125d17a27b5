/*
 * Tracks one active checkpoint and lets poll report it once it has run past THRESHOLD. Each
 * checkpoint is reported at most three times, with reports at least INTERVAL apart, in the
 * caller's time units.
 */
package com.ixrefen.compat;

/** Reports a phase that overruns the threshold, at most three times per phase and spaced by an interval. */
public final class StallWindow {
	private static final long THRESHOLD = 6_000_000_000L;
	private static final long INTERVAL = 20_000_000_000L;
	private static final int MAX_SAMPLES = 3;

	public record Checkpoint(String phase, long started) {
	}

	/**
	 * volatile, so poll on another thread sees begin and end. reported, samples and last are plain
	 * fields, so poll belongs on a single thread.
	 */
	private volatile Checkpoint active;
	private Checkpoint reported;
	private int samples;
	private long last;

	public void begin(String phase, long time) {
		active = new Checkpoint(phase, time);
	}

	public void end() {
		active = null;
	}

	public boolean current(Checkpoint checkpoint) {
		return active == checkpoint;
	}

	public Checkpoint poll(long time) {
		Checkpoint checkpoint = active;
		if (checkpoint == null || time - checkpoint.started() < THRESHOLD) return null;
		// Comparison is by identity, so a new begin with the same phase name restarts the sample
		// count.
		if (checkpoint != reported) {
			reported = checkpoint;
			samples = 0;
			last = 0;
		}
		if (samples >= MAX_SAMPLES || (samples > 0 && time - last < INTERVAL)) return null;
		samples++;
		last = time;
		return checkpoint;
	}
}
