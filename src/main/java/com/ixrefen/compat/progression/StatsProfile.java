/*
 * Tracks one player's experience per stat, stat-tree ranks, parkour unlocks and profession choice,
 * and rate-limits experience gains. award and awardInspection charge each gain against a per-stat
 * budget and a shared budget inside a tick window. They reject repeated keys: ordinary keys only
 * within the window, "once:" keys permanently through a bloom filter. Fractional experience
 * carries over between awards. Levels derived from experience give tree points, which purchaseNode
 * and unlockParkour spend. save writes a schema-4 map and load rebuilds a profile from schemas 1
 * to 4, and revision increments on each successful change.
 */
package com.ixrefen.compat.progression;

import com.ixrefen.compat.revision149.LocaleText;

import java.util.ArrayList;
import java.util.Base64;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class StatsProfile {
    /**
     * Length of a budget window in ticks; a window opened at tick t covers ticks t to t + 1199.
     */
    public static final long WINDOW_TICKS = 1200L;
    public static final long STAT_WINDOW_BUDGET = 240L;
    public static final long SHARED_WINDOW_BUDGET = 600L;
    public static final long MAX_AWARD = 120L;
    private static final long FRACTION = 1000000L;
    private static final int BLOOM_BITS = 262144;
    private static final int BLOOM_BYTES = BLOOM_BITS / Byte.SIZE;
    /**
     * Whole experience points per stat, indexed by Stat ordinal like the other per-stat arrays.
     */
    private final long[] experience = new long[Stat.values().length];
    /**
     * Carried remainder of scaled awards in millionths of a point, kept below FRACTION.
     */
    private final long[] fractions = new long[Stat.values().length];
    /**
     * Budget units charged to each stat in the current window; an award charges its granted
     * budget, not the experience it produced.
     */
    private final long[] spent = new long[Stat.values().length];
    private final int[] nodeRanks = new int[StatTreeNode.values().length];
    /**
     * Ordinary keys already accepted per stat in the current window; every set is cleared whenever
     * a new window opens.
     */
    private final List<Set<String>> recurring = new ArrayList<>();
    /**
     * Bloom filter of "once:" keys hashed with the current stat ordinals, three bits per key, so
     * it can report a key that was never stored but never misses a stored one.
     */
    private BitSet once = new BitSet(BLOOM_BITS);
    /**
     * Filter read from schema-1 saves, whose keys were hashed with legacyOrdinal values; awards
     * consult it but never write to it.
     */
    private BitSet legacyOnce = new BitSet(BLOOM_BITS);
    private Profession profession;
    private ProfessionPath path;
    private int pathTier;
    private int parkourSpent;
    private final Map<String, Integer> parkourUnlocks = new HashMap<>();
    private long revision;
    private long sharedSpent;
    /**
     * Latest accepted tick, or -1 before any award; Long.MAX_VALUE marks a locked profile, where
     * no award tick check can pass and purchases and unlocks are refused.
     */
    private long highTick = -1L;
    /**
     * Tick that opened the current budget window, or -1 when none has opened.
     */
    private long windowStart = -1L;

    /**
     * One recurring-key set per stat, so the list can be indexed by ordinal.
     */
    public StatsProfile() {
        for (Stat ignored : Stat.values()) {
            recurring.add(new HashSet<>());
        }
    }

    public Profession profession() { return profession; }
    public ProfessionPath path() { return null; }
    public int pathTier() { return 0; }
    public boolean hasPath(String id, int tier) { return false; }
    public boolean claimPath(String id, int tier) { return false; }
    public int parkourSpent() { return parkourSpent; }
    public int parkourPoints() { return treePoints(Stat.AGILITY); }
    public int nodeRank(StatTreeNode node) { return node == null ? 0 : nodeRanks[node.ordinal()]; }
    public int[] treeRanks() { return nodeRanks.clone(); }

    /**
     * Non-agility points are the levels gained over the profession base minus ranks bought in that
     * stat's nodes; agility instead starts from level minus one and also loses parkour spending.
     * Example: agility level 6, two parkour points spent and one node rank give 5 - 2 - 1 = 2, and
     * the result is clamped at zero.
     */
    public int treePoints(Stat stat) {
        if (stat == null || profession == null) return 0;
        int points = stat == Stat.AGILITY
            ? Math.max(0, level(stat) - 1) - parkourSpent
            : level(stat) - profession.base(stat);
        for (StatTreeNode node : StatTreeNode.nodes(stat)) points -= nodeRank(node);
        return Math.max(0, points);
    }

    /**
     * Sums each node's contribution for the effect at its current rank, across all stats, then
     * clamps the sum to the effect's cap.
     */
    public double treeBonus(StatTreeNode.Effect effect) {
        if (effect == null) return 0D;
        double total = 0D;
        for (StatTreeNode node : StatTreeNode.values()) {
            total += node.bonus(effect, nodeRank(node));
        }
        return Math.min(StatTreeNode.cap(effect), total);
    }

    /**
     * Ranks are bought one at a time for one point of the node's stat each. The rank must be the
     * current rank plus one and within maxRank, the stat must reach the node's level, and a
     * prerequisite node must hold its required rank. Example: a node at rank 1 accepts only rank
     * 2.
     */
    public boolean purchaseNode(String id, int rank) {
        StatTreeNode node = StatTreeNode.byId(id);
        if (profession == null || highTick == Long.MAX_VALUE || node == null || rank < 1
            || rank > node.maxRank() || rank != nodeRank(node) + 1
            || level(node.stat()) < node.requiredLevel()
            || treePoints(node.stat()) < 1) return false;
        if (node.prerequisite() != null && nodeRank(node.prerequisite()) < node.requiredRank()) {
            return false;
        }
        nodeRanks[node.ordinal()] = rank;
        changed();
        return true;
    }

    /**
     * Each key can be unlocked once; its points, zero allowed, come out of agility tree points and
     * are stored per key so that load can check they sum to parkourSpent.
     */
    public boolean unlockParkour(String key, int points) {
        if (highTick == Long.MAX_VALUE || profession == null || !validKey(key)
            || points < 0 || parkourUnlocks.containsKey(key)
            || points > parkourPoints()) return false;
        parkourUnlocks.put(key, points);
        parkourSpent += points;
        changed();
        return true;
    }

    /**
     * A profession can be set only once; later calls and unknown ids return false.
     */
    public boolean choose(String id) {
        Profession candidate = Profession.byId(id);
        if (profession != null || candidate == null) return false;
        profession = candidate;
        changed();
        return true;
    }

    public long xp(Stat stat) { return stat == null ? 0L : experience[stat.ordinal()]; }
    public int level(Stat stat) { return StatsRules.level(profession, stat, xp(stat)); }

    /**
     * Sum of levels gained above the profession base across all stats; award feeds it to the
     * training scale, so gains in one stat change the rate for every stat.
     */
    public int totalGainedLevels() {
        if (profession == null) return 0;
        int total = 0;
        for (Stat stat : Stat.values()) total += level(stat) - profession.base(stat);
        return total;
    }

    /**
     * Returns the whole experience points granted, or zero when rejected. Ticks must not go
     * backwards, requested must be 1 to MAX_AWARD and the key must pass validKey. "once:book:"
     * keys must ask for exactly 48 and are refused unless all 48 fit in the budgets.
     */
    public long award(Stat stat, long requested, String key, long tick) {
        if (profession == null || stat == null || requested <= 0L
            || requested > MAX_AWARD || !validKey(key) || tick < 0L
            || tick < highTick || tick > Long.MAX_VALUE - WINDOW_TICKS) return 0L;

        boolean once = key.startsWith("once:");
        boolean guaranteed = key.startsWith("once:book:");
        if (guaranteed && requested != 48L) return 0L;
        int index = stat.ordinal();
        // Room left below the stat's maximum; a full stat rejects before any budget or key is
        // recorded.
        long capacity = StatsRules.maxXp(profession, stat) - experience[index];
        if (capacity <= 0L) return 0L;

        // A new budget window starts when none is open or the current one has expired.
        boolean openWindow = windowStart < 0L || tick - windowStart >= WINDOW_TICKS;
        // "once:" keys are checked against the bloom filters whatever the window; an ordinary key
        // may repeat once a new window opens, since the old set is about to be cleared.
        boolean duplicate = once ? seenOnce(stat, key)
            : !openWindow && recurring.get(index).contains(key);
        if (duplicate) return 0L;
        // A window about to open counts as empty. Example: stat spent 200 and shared spent 580
        // leave 40 and 20, so a request of 50 is cut to 20.
        long statRemaining = STAT_WINDOW_BUDGET - (openWindow ? 0L : spent[index]);
        long sharedRemaining = SHARED_WINDOW_BUDGET - (openWindow ? 0L : sharedSpent);
        long budget = Math.min(requested, Math.min(statRemaining, sharedRemaining));
        if (budget <= 0L || (guaranteed && budget < requested)) return 0L;

        // The reset runs only after every rejection check, so a refused award neither opens a
        // window nor clears recorded keys.
        if (openWindow) {
            windowStart = tick;
            sharedSpent = 0L;
            for (Stat reset : Stat.values()) {
                spent[reset.ordinal()] = 0L;
                recurring.get(reset.ordinal()).clear();
            }
        }
        highTick = tick;
        if (once) rememberOnce(stat, key); else recurring.get(index).add(key);
        // The budget and key are recorded even when scaling yields no whole point.
        spent[index] += budget;
        sharedSpent += budget;
        // Agility earns 30 percent more; book keys multiply in the BOOK_XP tree bonus as well.
        double multiplier = stat == Stat.AGILITY ? 1.30D : 1D;
        if (key.startsWith("book:") || key.startsWith("once:book:")) {
            multiplier *= 1D + treeBonus(StatTreeNode.Effect.BOOK_XP);
        }
        // Fixed-point accumulation keeps the sub-point remainder for the next award.
        long scaled = Math.round(budget
            * StatsRules.trainingScale(totalGainedLevels())
            * multiplier * FRACTION) + fractions[index];
        // Example: a budget of 1 for agility at scale 1 gives 1,300,000, so one point is granted
        // and 300,000 carried; the next such award reaches 1,600,000 and carries 600,000. When the
        // grant is clipped to capacity, the remainder is dropped.
        long awarded = Math.min(capacity, scaled / FRACTION);
        experience[index] += awarded;
        fractions[index] = awarded == capacity ? 0L : scaled % FRACTION;
        changed();
        return awarded;
    }

    /**
     * Grants a fixed 3 looting points per key per window, clipped to the remaining capacity, with
     * no scaling or carried fraction. Both budgets are charged 3 even when fewer points are
     * granted, and an open window needs at least 3 left in each budget.
     */
    public long awardInspection(String key, long tick) {
        if (profession == null || !validKey(key) || tick < 0L
            || tick < highTick || tick > Long.MAX_VALUE - WINDOW_TICKS) return 0L;

        int index = Stat.LOOTING.ordinal();
        long capacity = StatsRules.maxXp(profession, Stat.LOOTING) - experience[index];
        if (capacity < 1L) return 0L;

        boolean openWindow = windowStart < 0L
            || tick - windowStart >= WINDOW_TICKS;
        if (!openWindow && recurring.get(index).contains(key)) return 0L;
        if (!openWindow && STAT_WINDOW_BUDGET - spent[index] < 3L
            || !openWindow && SHARED_WINDOW_BUDGET - sharedSpent < 3L)
            return 0L;
        if (openWindow) {
            windowStart = tick;
            sharedSpent = 0L;
            for (Stat reset : Stat.values()) {
                spent[reset.ordinal()] = 0L;
                recurring.get(reset.ordinal()).clear();
            }
        }
        highTick = tick;
        recurring.get(index).add(key);
        long awarded = Math.min(3L, capacity);
        spent[index] += 3L;
        sharedSpent += 3L;
        experience[index] += awarded;
        changed();
        return awarded;
    }

    /**
     * Saturates instead of wrapping, so revision never turns negative.
     */
    private void changed() { if (revision < Long.MAX_VALUE) revision++; }
    /**
     * Keys are 1 to 160 printable ASCII characters without spaces; the bare prefix "once:" is
     * rejected, so every once key carries a suffix.
     */
    private static boolean validKey(String key) {
        if (key == null || key.isEmpty() || key.length() > 160 || key.equals("once:")) return false;
        for (int index = 0; index < key.length(); index++) {
            if (key.charAt(index) < '!' || key.charAt(index) > '~') return false;
        }
        return true;
    }

    // FNV-1a over the key, seeded with the stat ordinal.
    private static long hash(int stat, String key) {
        long value = 0xcbf29ce484222325L ^ stat;
        for (int index = 0; index < key.length(); index++) {
            value = (value ^ key.charAt(index)) * 0x100000001b3L;
        }
        return value;
    }

    // SplitMix64 finalizer mapping a hash and probe index to a bloom filter bit.
    private static int bit(long source, int index) {
        long value = source + index * 0x9e3779b97f4a7c15L;
        value = (value ^ value >>> 30) * 0xbf58476d1ce4e5b9L;
        value = (value ^ value >>> 27) * 0x94d049bb133111ebL;
        // The mask works because BLOOM_BITS is a power of two, giving a bit from 0 to 262143.
        return (int) (value ^ value >>> 31) & BLOOM_BITS - 1;
    }

    /**
     * Checks the current filter with the stat's ordinal, then the legacy filter with its old
     * ordinal; ENDURANCE has no old ordinal, so only the current filter applies to it.
     */
    private boolean seenOnce(Stat stat, String key) {
        if (contains(once, hash(stat.ordinal(), key))) return true;
        int legacy = legacyOrdinal(stat);
        return legacy >= 0 && contains(legacyOnce, hash(legacy, key));
    }

    /**
     * The key must be the full award key, prefix included, because the hash covers the whole
     * string; a bloom false positive can also report true.
     */
    public boolean recordedLoot(String key) {
        return validKey(key) && seenOnce(Stat.LOOTING, key);
    }
    private static boolean contains(BitSet filter, long value) {
        // A key counts as present only when all three probe bits are set.
        for (int index = 0; index < 3; index++) if (!filter.get(bit(value, index))) return false;
        return true;
    }
    private void rememberOnce(Stat stat, String key) {
        long value = hash(stat.ordinal(), key);
        for (int index = 0; index < 3; index++) once.set(bit(value, index));
    }
    public long revision() { return revision; }

    /**
     * Picks the stat with the largest gain over the profession base, preferring higher experience
     * on ties and the earlier stat when experience also ties. If no stat has gained, the
     * profession message is returned. At least three stats with positive gain whose largest and
     * smallest gains differ by at most one give the balanced message: gains 4, 3, 3 do, but 5, 3,
     * 3 do not.
     */
    public String playstyle() {
        if (profession == null) return LocaleText.text("afterfall.locale149.47636bfd4e52b0");
        Stat best = null;
        int bestGain = -1;
        int activeStats = 0;
        int weakestActiveGain = Integer.MAX_VALUE;
        for (Stat stat : Stat.values()) {
            int gain = level(stat) - profession.base(stat);
            if (gain > 0) {
                activeStats++;
                weakestActiveGain = Math.min(weakestActiveGain, gain);
            }
            if (gain > bestGain || gain == bestGain && best != null && xp(stat) > xp(best)) {
                best = stat;
                bestGain = gain;
            }
        }
        if (bestGain == 0) return LocaleText.format("afterfall.locale149.2aca55d47d6295", new Object[]{profession.title()});
        if (activeStats >= 3 && bestGain - weakestActiveGain <= 1) {
            return LocaleText.text("afterfall.locale149.826ab29743f83f");
        }
        return LocaleText.format("afterfall.locale149.964bb60a3411b3", new Object[]{best.title()});
    }

    /**
     * Numbers are written as Long, and a missing path or profession as an empty string, matching
     * what load accepts.
     */
    public Map<String, Object> save() {
        Map<String, Object> result = new HashMap<>();
        result.put("schema", 4L);
        result.put("profession", profession == null ? "" : profession.id());
        result.put("path", path == null ? "" : path.id());
        result.put("pathTier", (long) pathTier);
        result.put("parkourSpent", (long) parkourSpent);
        Map<String, Object> parkour = new HashMap<>();
        parkourUnlocks.forEach((key, points) -> parkour.put(key, points.longValue()));
        result.put("parkourUnlocks", parkour);
        result.put("revision", revision);
        result.put("highTick", highTick);
        result.put("windowStart", windowStart);
        result.put("sharedSpent", sharedSpent);
        result.put("xp", statMap(experience));
        result.put("fractions", statMap(fractions));
        result.put("spent", statMap(spent));
        Map<String, Object> ranks = new HashMap<>();
        for (StatTreeNode node : StatTreeNode.values()) {
            ranks.put(node.id(), (long) nodeRank(node));
        }
        result.put("nodeRanks", ranks);
        Map<String, Object> keys = new HashMap<>();
        for (Stat stat : Stat.values()) {
            // Sorted so that saving the same state produces the same lists.
            List<String> sorted = new ArrayList<>(recurring.get(stat.ordinal()));
            sorted.sort(String::compareTo);
            keys.put(stat.name(), sorted);
        }
        result.put("recurring", keys);
        // BitSet.toByteArray drops trailing zero bytes, so the encoded data never exceeds
        // BLOOM_BYTES.
        result.put("onceBloom", Base64.getEncoder().encodeToString(once.toByteArray()));
        result.put("legacyOnceBloom", Base64.getEncoder().encodeToString(legacyOnce.toByteArray()));
        return result;
    }

    private static Map<String, Object> statMap(long[] values) {
        Map<String, Object> result = new HashMap<>();
        for (Stat stat : Stat.values()) result.put(stat.name(), values[stat.ordinal()]);
        return result;
    }

    /**
     * Checks run in order, and structural errors in profession, revision, experience, path,
     * parkour or tree ranks throw IllegalArgumentException.
     */
    public static StatsProfile load(Map<String, Object> source) {
        StatsProfile result = new StatsProfile();
        if (source == null) throw new IllegalArgumentException("Missing stats profile");
        // Schemas outside 1 to 4 and non-numeric values fall back to -1 and are rejected.
        long schema = number(source.get("schema"), 1L, 4L, -1L);
        if (schema < 1L) throw new IllegalArgumentException("Unsupported stats profile schema");
        Object rawProfession = source.get("profession");
        if (!(rawProfession instanceof String)) throw new IllegalArgumentException("Malformed profession");
        // An empty profession id means none was chosen; any other unknown id throws.
        result.profession = rawProfession instanceof String value ? Profession.byId(value) : null;
        if (result.profession == null && !rawProfession.equals("")) {
            throw new IllegalArgumentException("Unknown profession");
        }
        result.revision = number(source.get("revision"), 0L, Long.MAX_VALUE, -1L);
        if (result.revision < 0L) throw new IllegalArgumentException("Malformed stats revision");

        Map<?, ?> xp = map(source.get("xp"));
        Map<?, ?> fractionMap = map(source.get("fractions"));
        Map<?, ?> spentMap = map(source.get("spent"));
        Map<?, ?> recurringMap = map(source.get("recurring"));
        // Inconsistent window data does not fail the load; it locks further awards instead.
        boolean ok = fractionMap != null && spentMap != null && recurringMap != null;
        for (Stat stat : Stat.values()) {
            int index = stat.ordinal();
            // Schema-1 saves have no ENDURANCE entry and use older names for two stats, so
            // ENDURANCE keeps zero experience.
            if (schema == 1L && stat == Stat.ENDURANCE) continue;
            String key = schema == 1L ? legacyName(stat) : stat.name();
            result.experience[index] = number(get(xp, key), 0L, Long.MAX_VALUE, -1L);
            if (result.experience[index] < 0L) {
                throw new IllegalArgumentException("Malformed XP for " + key);
            }
            // Without a profession, every stat must hold zero experience.
            if (result.profession == null && result.experience[index] != 0L) {
                throw new IllegalArgumentException("Earned XP without profession");
            }
            result.fractions[index] = number(get(fractionMap, key), 0L, FRACTION - 1L, -1L);
            result.spent[index] = number(get(spentMap, key), 0L, STAT_WINDOW_BUDGET, -1L);
            ok = ok && result.fractions[index] >= 0L && result.spent[index] >= 0L;
            // Out-of-range values mark the load inconsistent; fractions fall back to zero and
            // spent falls back to the full stat budget, so that stat's window stays exhausted.
            if (result.fractions[index] < 0L) result.fractions[index] = 0L;
            if (result.spent[index] < 0L) result.spent[index] = STAT_WINDOW_BUDGET;
            // Each list must hold distinct valid keys, no more than STAT_WINDOW_BUDGET of them,
            // and before schema 3 no key may start with "once:".
            if (!(get(recurringMap, key) instanceof List<?> keys) || keys.size() > STAT_WINDOW_BUDGET) {
                ok = false;
            } else {
                for (Object raw : keys) {
                    if (!(raw instanceof String id) || !validKey(id)
                        || schema < 3L && id.startsWith("once:")
                        || !result.recurring.get(index).add(id)) ok = false;
                }
                // Every accepted ordinary key charges at least one budget unit, so a stat cannot
                // hold more keys than the units it spent.
                ok = ok && result.recurring.get(index).size() <= result.spent[index];
            }
        }
        // Missing or out-of-range ticks fall back to Long.MAX_VALUE, which fails the consistency
        // check below.
        result.highTick = number(source.get("highTick"), -1L,
            Long.MAX_VALUE - WINDOW_TICKS, Long.MAX_VALUE);
        result.windowStart = number(source.get("windowStart"), -1L,
            Long.MAX_VALUE - WINDOW_TICKS, Long.MAX_VALUE);
        // The fallback 601 exceeds SHARED_WINDOW_BUDGET, so a bad value fails the check.
        result.sharedSpent = number(source.get("sharedSpent"), 0L, SHARED_WINDOW_BUDGET, 601L);
        long spentTotal = 0L;
        for (long value : result.spent) spentTotal += value;
        // Shared spending must equal the sum of per-stat spending. Either no window exists (both
        // ticks -1 and nothing spent), or the last tick lies inside the open window. Example: a
        // windowStart of 1000 allows a highTick up to 2199.
        ok = ok && result.highTick != Long.MAX_VALUE && result.windowStart != Long.MAX_VALUE
            && result.sharedSpent == spentTotal && result.sharedSpent <= SHARED_WINDOW_BUDGET
            && result.windowStart <= result.highTick
            && (result.highTick == -1L && result.windowStart == -1L && spentTotal == 0L
            || result.highTick >= 0L && result.windowStart >= 0L
            && result.highTick - result.windowStart < WINDOW_TICKS);

        // Schema-1 filters were hashed with legacy ordinals, so they become the legacy filter;
        // later schemas keep the current filter under onceBloom.
        BitSet decoded = readBloom(source.get("onceBloom"));
        if (decoded == null) ok = false;
        else if (schema == 1L) result.legacyOnce = decoded;
        else result.once = decoded;
        if (schema >= 2L) {
            decoded = readBloom(source.get("legacyOnceBloom"));
            if (decoded == null) ok = false; else result.legacyOnce = decoded;
            Object rawPath = source.get("path");
            // A pathTier outside 0 to 3 becomes -1 and then fails the path check.
            result.pathTier = (int) number(source.get("pathTier"), 0L, 3L, -1L);
            if (!(rawPath instanceof String rawPathId)) {
                throw new IllegalArgumentException("Malformed profession path");
            }
            result.path = ProfessionPath.byId(rawPathId);
            // No path requires an empty id and tier 0. A path must belong to the loaded profession
            // and have a tier of at least 1, and the gained levels must meet that tier's
            // requirement.
            if (result.path == null ? !rawPathId.isEmpty() || result.pathTier != 0
                : result.path.owner() != result.profession || result.pathTier < 1
                || result.totalGainedLevels() < result.path.requiredGains(result.pathTier)) {
                throw new IllegalArgumentException("Invalid profession path progress");
            }
            result.parkourSpent = (int) number(source.get("parkourSpent"),
                0, Integer.MAX_VALUE, -1);
            Map<?, ?> parkour = map(source.get("parkourUnlocks"));
            // At most 4096 unlocks are allowed, and their points must sum exactly to parkourSpent.
            if (parkour == null || parkour.size() > 4096
                || result.parkourSpent < 0) {
                throw new IllegalArgumentException("Malformed parkour progress");
            }
            long total = 0;
            for (Map.Entry<?, ?> entry : parkour.entrySet()) {
                long points = number(entry.getValue(), 0, Integer.MAX_VALUE, -1);
                if (!(entry.getKey() instanceof String key) || !validKey(key)
                    || points < 0) {
                    throw new IllegalArgumentException("Malformed parkour unlock");
                }
                result.parkourUnlocks.put(key, (int) points);
                total += points;
            }
            if (total != result.parkourSpent) {
                throw new IllegalArgumentException("Inconsistent parkour costs");
            }
        }
        // Schema-3 ranks are only validated; the loaded profile keeps every node rank at zero.
        if (schema == 3L) {
            validateLegacyRanks(source, result);
        }
        if (schema == 4L) {
            Map<?, ?> ranks = map(source.get("nodeRanks"));
            // Each node must appear with a rank from 0 to its maxRank, and keys that name no node
            // are rejected.
            if (ranks == null || ranks.size() != StatTreeNode.values().length) {
                throw new IllegalArgumentException("Malformed stat tree ranks");
            }
            for (StatTreeNode node : StatTreeNode.values()) {
                long rank = number(ranks.get(node.id()), 0L, node.maxRank(), -1L);
                if (rank < 0L) {
                    throw new IllegalArgumentException("Malformed stat tree rank: " + node.id());
                }
                result.nodeRanks[node.ordinal()] = (int) rank;
            }
            for (Object key : ranks.keySet()) {
                if (!(key instanceof String id) || StatTreeNode.byId(id) == null) {
                    throw new IllegalArgumentException("Unknown stat tree node");
                }
            }
            for (Stat stat : Stat.values()) {
                int spentRanks = 0;
                for (StatTreeNode node : StatTreeNode.nodes(stat)) {
                    int rank = result.nodeRank(node);
                    spentRanks += rank;
                    if (rank > 0 && (result.profession == null
                        || result.level(stat) < node.requiredLevel())) {
                        throw new IllegalArgumentException("Unreachable stat tree level: " + node.id());
                    }
                    if (rank > 0 && node.prerequisite() != null
                        && result.nodeRank(node.prerequisite()) < node.requiredRank()) {
                        throw new IllegalArgumentException("Missing stat tree prerequisite: " + node.id());
                    }
                }
                // Same allowance as treePoints: agility spending also counts parkour points, but
                // only when at least one agility rank is held.
                int points = result.profession == null ? 0
                    : stat == Stat.AGILITY ? Math.max(0, result.level(stat) - 1)
                    : result.level(stat) - result.profession.base(stat);
                if (spentRanks > points || stat == Stat.AGILITY
                    && spentRanks > 0 && spentRanks + result.parkourSpent > points) {
                    throw new IllegalArgumentException("Overspent stat tree: " + stat);
                }
            }
        }
        if (!ok) result.highTick = Long.MAX_VALUE;
        return result;
    }

    /**
     * Checks schema-3 ranks keyed by lowercase stat name, tier 0 or 1 and slot 0 to 2, such as
     * "agility_1_2", which gives 42 keys for the 7 stats. Ranks run from 0 to 10, and slots need
     * stat levels 1, 10 and 20. A ranked slot after the first needs rank 3 in the previous slot of
     * the same tier, and per-stat totals follow the schema-4 allowance.
     */
    private static void validateLegacyRanks(Map<String, Object> source,
                                            StatsProfile profile) {
        Map<?, ?> ranks = map(source.get("nodeRanks"));
        if (ranks == null || ranks.size() != 7 * 2 * 3) {
            throw new IllegalArgumentException("Malformed legacy stat tree ranks");
        }
        Set<String> valid = new HashSet<>();
        for (Stat stat : Stat.values()) {
            int spent = 0;
            for (int tier = 0; tier < 2; tier++) {
                int previous = 0;
                for (int slot = 0; slot < 3; slot++) {
                    String key = stat.name().toLowerCase(Locale.ROOT)
                        + "_" + tier + "_" + slot;
                    valid.add(key);
                    long rank = number(ranks.get(key), 0L, 10L, -1L);
                    if (rank < 0L) {
                        throw new IllegalArgumentException("Malformed legacy stat tree rank: " + key);
                    }
                    if (rank > 0L && (profile.profession == null
                        || profile.level(stat) < (slot == 0 ? 1 : slot == 1 ? 10 : 20))) {
                        throw new IllegalArgumentException("Unreachable legacy stat tree level: " + key);
                    }
                    if (rank > 0L && slot > 0 && previous < 3) {
                        throw new IllegalArgumentException("Missing legacy stat tree prerequisite: " + key);
                    }
                    previous = (int) rank;
                    spent += (int) rank;
                }
            }
            int allowance = profile.profession == null ? 0
                : stat == Stat.AGILITY ? Math.max(0, profile.level(stat) - 1)
                : profile.level(stat) - profile.profession.base(stat);
            if (spent > allowance || stat == Stat.AGILITY && spent > 0
                && spent + profile.parkourSpent > allowance) {
                throw new IllegalArgumentException("Overspent legacy stat tree: " + stat);
            }
        }
        for (Object key : ranks.keySet()) {
            if (!(key instanceof String id) || !valid.contains(id)) {
                throw new IllegalArgumentException("Unknown legacy stat tree node");
            }
        }
    }

    private static BitSet readBloom(Object value) {
        // The length limit is the Base64 size of BLOOM_BYTES bytes and is checked before decoding;
        // malformed text or more than BLOOM_BYTES decoded bytes gives null.
        if (!(value instanceof String encoded) || encoded.length() > (BLOOM_BYTES + 2) / 3 * 4) {
            return null;
        }
        try {
            byte[] raw = Base64.getDecoder().decode(encoded);
            return raw.length <= BLOOM_BYTES ? BitSet.valueOf(raw) : null;
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    /**
     * Stat ordinals that schema-1 saves used when hashing once keys; ENDURANCE had none.
     */
    private static int legacyOrdinal(Stat stat) {
        return switch (stat) {
            case CONDITION -> 0;
            case STRENGTH -> 1;
            case AGILITY -> 2;
            case MARKSMANSHIP -> 3;
            case MEDICINE -> 4;
            case LOOTING -> 5;
            case ENDURANCE -> -1;
        };
    }
    /**
     * Map keys used by schema-1 saves.
     */
    private static String legacyName(Stat stat) {
        return switch (stat) {
            case MARKSMANSHIP -> "FIREARMS";
            case LOOTING -> "SURVIVAL";
            default -> stat.name();
        };
    }
    private static Map<?, ?> map(Object value) { return value instanceof Map<?, ?> source ? source : null; }
    private static Object get(Map<?, ?> source, String key) { return source == null ? null : source.get(key); }
    /**
     * Accepts boxed integral values within range, and floating values that are finite, whole and
     * within range. Anything else, including null, strings and other Number types, returns the
     * fallback. Example: 5.0 gives 5, while 5.5 gives the fallback.
     */
    private static long number(Object value, long minimum, long maximum, long fallback) {
        if (value instanceof Number source) {
            if (source instanceof Byte || source instanceof Short
                || source instanceof Integer || source instanceof Long) {
                long exact = source.longValue();
                return exact < minimum || exact > maximum ? fallback : exact;
            }
            if (source instanceof Float || source instanceof Double) {
                double decimal = source.doubleValue();
                if (!Double.isFinite(decimal) || decimal != Math.rint(decimal)
                    || decimal < minimum || decimal > maximum
                    || decimal >= Long.MAX_VALUE) return fallback;
                return (long) decimal;
            }
        }
        return fallback;
    }
}
