/*
 * Immutable per-player view of stat progression: StatsService.send fills it with seven slots
 * indexed by Stat ordinal and hands it to StatsNetwork. The explicit canonical constructor
 * validates shapes, text and ranges and copies every array. The array accessors return copies, so
 * neither the builder's arrays nor a reader can change a snapshot after construction. The shorter
 * constructor supplies all-zero tree arrays of the required lengths.
 */
package com.ixrefen.compat.progression;

public record StatsSnapshot(
        String profession,
        String playstyle,
        long revision,
        int[] levels,
        long[] progress,
        long[] spans,
        String[] effects,
        String[] activities,
        String notice,
        String path,
        int pathTier,
        int gainedLevels,
        int parkourPoints,
        int[] treeRanks,
        int[] treePoints) {

    /**
     * Without tree data, ranks get one zero per StatTreeNode and points get seven zeros, which
     * pass the shape and range checks.
     */
    public StatsSnapshot(
            String profession,
            String playstyle,
            long revision,
            int[] levels,
            long[] progress,
            long[] spans,
            String[] effects,
            String[] activities,
            String notice,
            String path,
            int pathTier,
            int gainedLevels,
            int parkourPoints) {
        this(
                profession,
                playstyle,
                revision,
                levels,
                progress,
                spans,
                effects,
                activities,
                notice,
                path,
                pathTier,
                gainedLevels,
                parkourPoints,
                new int[StatTreeNode.values().length],
                new int[7]);
    }

        public StatsSnapshot(

        String profession,

        String playstyle,

        long revision,

        int[] levels,

        long[] progress,

        long[] spans,

        String[] effects,

        String[] activities,

        String notice,

        String path,

        int pathTier,

        int gainedLevels,

        int parkourPoints,

        int[] treeRanks,

        int[] treePoints) {

        // Lengths are checked before copying. Every violated rule below throws
        // IllegalArgumentException.
        if (levels.length != 7 || progress.length != 7 || spans.length != 7 || effects.length != 7 || activities.length != 7)
            throw new IllegalArgumentException("Seven stats required");

        levels = levels.clone();

        progress = progress.clone();

        spans = spans.clone();

        effects = effects.clone();

        // Copying keeps the snapshot from sharing arrays such as StatsService's static ACTIVITIES.
        activities = activities.clone();

        if (profession == null || playstyle == null || notice == null || path == null)
            throw new IllegalArgumentException("Missing text");

        // pathTier must be 0 to 3, and gainedLevels and parkourPoints may not be negative;
        // revision is not checked.
        if (pathTier < 0 || pathTier > 3 || gainedLevels < 0 || parkourPoints < 0)
            throw new IllegalArgumentException("Invalid progression state");

        if (treeRanks.length != StatTreeNode.values().length || treePoints.length != 7)
            throw new IllegalArgumentException("Invalid tree shape");

        treeRanks = treeRanks.clone();

        treePoints = treePoints.clone();

        // Each tree rank must be 0 to 5, and each point count 0 to 49.
        for (int rank : treeRanks) {

            if (rank < 0 || rank > 5)
                throw new IllegalArgumentException("Invalid rank");
        }

        for (int points : treePoints) {

            if (points < 0 || points > 49)
                throw new IllegalArgumentException("Invalid points");
        }

        // A non-compact canonical constructor must assign every component itself, so the validated
        // copies are stored here.
        this.profession = profession;
        this.playstyle = playstyle;
        this.revision = revision;
        this.levels = levels;
        this.progress = progress;
        this.spans = spans;
        this.effects = effects;
        this.activities = activities;
        this.notice = notice;
        this.path = path;
        this.pathTier = pathTier;
        this.gainedLevels = gainedLevels;
        this.parkourPoints = parkourPoints;
        this.treeRanks = treeRanks;
        this.treePoints = treePoints;
    }

    /**
     * Each array accessor returns a fresh copy, so callers may modify the result without affecting
     * the snapshot.
     */
    @Override
    public int[] levels() {
        return levels.clone();
    }

    @Override
    public long[] progress() {
        return progress.clone();
    }

    @Override
    public long[] spans() {
        return spans.clone();
    }

    @Override
    public String[] effects() {
        return effects.clone();
    }

    @Override
    public String[] activities() {
        return activities.clone();
    }

    @Override
    public int[] treeRanks() {
        return treeRanks.clone();
    }

    @Override
    public int[] treePoints() {
        return treePoints.clone();
    }
}
