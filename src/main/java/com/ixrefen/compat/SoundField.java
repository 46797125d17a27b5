/*
 * Keeps a bounded acoustic memory of timed sounds keyed by source, in two insertion-ordered maps.
 * One map holds the loudest still-fading sound per key along with a repetition count, and the
 * other holds the newest sound per key. record prunes expired entries from both maps, updates each
 * one, and then evicts the oldest-inserted keys past capacity. best prunes again and scores every
 * surviving sound against a listener position and tick. It returns the top scorer, but stays on a
 * preferred key unless another sound is clearly louder. All timing uses caller-supplied ticks, and
 * a sound stamped after now is pruned as expired.
 */
package com.ixrefen.compat;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Predicate;

/** Audible, weighted acoustic memory for stealth AI. Deterministic, independent of Minecraft. */
public final class SoundField<K> {
    public record Sound<K>(K key, double x, double y, double z, double range, double vertical, long tick, int memory, int burst) {
        /**
         * Scores zero outside the memory window, above the vertical band, or beyond the horizontal
         * range. Otherwise it returns range² / (16 + d²) × freshness² × repetition. Example: range
         * 16 heard at distance 0 and age 0 with burst 1 gives 256 / 16 = 16. At half its memory
         * the same sound scores 16 × 0.25 = 4.
         */
        public double score(double px, double py, double pz, long now) {
            long age = now - tick;
            if (age < 0 || age >= memory || Math.abs(py - y) > vertical) return 0;
            double dx = px - x;
            double dy = py - y;
            double dz = pz - z;
            double d2 = dx * dx + dy * dy + dz * dz;
            // The range cutoff uses only horizontal distance, while d2 also includes dy, so height
            // still weakens the score.
            if (dx * dx + dz * dz > range * range) return 0;
            double fresh = 1 - age / (double) memory;
            // Burst 1 gives 1.0, and the cap of 9 gives 1 + 8 × 0.12 = 1.96.
            double repetition = 1 + Math.min(8, burst - 1) * 0.12;
            return range * range / (16 + d2) * fresh * fresh * repetition;
        }
    }

    private final int capacity;
    /**
     * Holds the loudest surviving sound per key, with a burst count, and is the map that volume
     * suppression applies to.
     */
    private final LinkedHashMap<K, Sound<K>> sounds = new LinkedHashMap<>();
    /**
     * Holds the newest sound per key regardless of loudness, always with burst 1, so a quiet fresh
     * sound can still be found.
     */
    private final LinkedHashMap<K, Sound<K>> latest = new LinkedHashMap<>();

    public SoundField(int capacity) {
        this.capacity = capacity;
    }

    public int size() {
        return sounds.size();
    }

    public void record(K key, double x, double y, double z, double range, double vertical, long now, int memory) {
        // Invalid input is ignored silently. The sum is non-finite if any coordinate or size is
        // NaN or infinite.
        if (key == null || !Double.isFinite(x + y + z + range + vertical) || range <= 0 || vertical <= 0 || memory <= 0) return;
        sounds.values().removeIf(s -> now < s.tick() || now - s.tick() >= s.memory());
        latest.values().removeIf(s -> now < s.tick() || now - s.tick() >= s.memory());
        // Removing before putting moves the key to the end of insertion order, so capacity
        // eviction drops the least recently recorded key.
        latest.remove(key);
        latest.put(key, new Sound<>(key, x, y, z, range, vertical, now, memory, 1));
        while (latest.size() > capacity) latest.remove(latest.keySet().iterator().next());
        Sound<K> previous = sounds.get(key);
        if (previous != null) {
            // A quieter sound does not replace a louder one that is still fading out.
            double current = previous.range() * previous.range() * Math.pow(1 - (now - previous.tick()) / (double) previous.memory(), 2);
            if (range * range < current) return;
        }
        // A repeat within 80 ticks that is at least 80% as loud as the previous sound increments
        // burst up to 9. Anything else restarts at 1.
        int burst = previous != null && now - previous.tick() <= 80 && range >= previous.range() * 0.8
                ? Math.min(9, previous.burst() + 1)
                : 1;
        sounds.remove(key);
        sounds.put(key, new Sound<>(key, x, y, z, range, vertical, now, memory, burst));
        while (sounds.size() > capacity) sounds.remove(sounds.keySet().iterator().next());
    }

    /**
     * Long.MIN_VALUE disables the since filter.
     */
    public Sound<K> best(double px, double py, double pz, long now, K preferred, Predicate<K> predicate) {
        return best(px, py, pz, now, Long.MIN_VALUE, preferred, predicate);
    }

    /**
     * Returns null when nothing scores above zero and passes the predicate. A key can appear in
     * both maps, so the preferred target keeps whichever copy scores higher. Sounds older than
     * since are skipped.
     */
    public Sound<K> best(double px, double py, double pz, long now, long since, K preferred, Predicate<K> predicate) {
        sounds.values().removeIf(s -> now < s.tick() || now - s.tick() >= s.memory());
        latest.values().removeIf(s -> now < s.tick() || now - s.tick() >= s.memory());
        Sound<K> chosen = null;
        Sound<K> target = null;
        double best = 0;
        for (LinkedHashMap<K, Sound<K>> map : List.of(sounds, latest)) for (Sound<K> sound : map.values()) {
            if (sound.tick() < since) continue;
            double score = sound.score(px, py, pz, now);
            if (score <= 0 || !predicate.test(sound.key())) continue;
            if (sound.key().equals(preferred) && (target == null || score > target.score(px, py, pz, now))) target = sound;
            if (score > best) {
                best = score;
                chosen = sound;
            }
        }
        // Stay on the preferred sound unless another one is clearly louder.
        return target != null && target != chosen && best < target.score(px, py, pz, now) * 1.2 ? target : chosen;
    }
}
