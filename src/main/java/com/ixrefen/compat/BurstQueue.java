/*
 * Defers keyed jobs and runs at most one per drain call. A job waits while a start from the last
 * 20 ticks lies within 128 blocks in the same dimension, and in post-generation mode it runs only
 * on ticks divisible by 5. Once a job has waited 100 ticks it runs regardless. flush runs
 * everything immediately.
 */
package com.ixrefen.compat;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

public final class BurstQueue {
    private record Job(Object key, String dimension, double x, double z,
                       long queued, BooleanSupplier work) {}
    private record Start(String dimension, double x, double z, long tick) {}

    private final ArrayDeque<Job> jobs = new ArrayDeque<>();
    private final Set<Object> pending = new HashSet<>();
    private final ArrayDeque<Start> starts = new ArrayDeque<>();

    public void enqueue(Object key, String dimension, double x, double z,
                        long queued, BooleanSupplier work) {
        // A key already pending is ignored, so the first job's work and position are kept.
        if (pending.add(key))
            jobs.add(new Job(key, dimension, x, z, queued, work));
    }

    public int size() {
        return jobs.size();
    }

    public void clear() {
        jobs.clear();
        pending.clear();
        starts.clear();
    }

    private boolean nearRecent(Job job, long tick) {
        for (Start start : starts) {
            if (!start.dimension.equals(job.dimension) || tick - start.tick >= 20L) continue;
            double x = start.x - job.x, z = start.z - job.z;
            if (x * x + z * z <= 128.0 * 128.0) return true;
        }
        return false;
    }

    public boolean drain(long tick, boolean postGeneration) {
        while (!starts.isEmpty() && tick - starts.peek().tick >= 20L) starts.remove();
        // Rotates through up to 64 jobs, moving deferred ones to the back. Jobs past the first 64
        // wait for later calls.
        for (int inspected = Math.min(jobs.size(), 64); inspected-- > 0;) {
            Job job = jobs.remove();
            boolean stale = tick - job.queued >= 100L;
            if (!stale && (postGeneration && tick % 5L != 0L || nearRecent(job, tick))) {
                jobs.add(job);
                continue;
            }
            pending.remove(job.key);
            // Only work that returns true records a start that holds back nearby jobs. A false
            // result still uses up the call and drops the job.
            if (job.work.getAsBoolean()) starts.add(new Start(job.dimension, job.x, job.z, tick));
            return true;
        }
        return false;
    }

    public void flush() {
        while (!jobs.isEmpty()) {
            Job job = jobs.remove();
            pending.remove(job.key);
            job.work.getAsBoolean();
        }
        starts.clear();
    }
}
