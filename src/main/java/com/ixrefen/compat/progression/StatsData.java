/*
 * Persists per-player progression entries and a shared Bloom filter of placed block positions as
 * saved world data. load validates and rebuilds everything from a compound tag, checking more
 * strictly from schema 3 on, and m_7176_ writes it back as schema 4. An instance from unavailable
 * stores nothing: entry hands out detached entries, markPlaced does nothing, isPlaced answers true
 * and writing throws. get delegates to StatsStorage for the level's instance.
 */
package com.ixrefen.compat.progression;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class StatsData extends SavedData {
    private static final Gson JSON = new Gson();
    /**
     * 2^23 bits, a power of two so bit() can mask with PLACE_BITS - 1; load caps stored bytes at
     * PLACE_BITS / 8 = 1,048,576.
     */
    private static final int PLACE_BITS = 8 * 1024 * 1024;

    /**
     * False only for instances built by unavailable(); entry, markPlaced, isPlaced and the save
     * overrides all branch on it.
     */
    private final boolean available;
    private final Map<UUID, Entry> players = new HashMap<>();
    // Bloom filter of player-placed block positions
    private BitSet placed = new BitSet(PLACE_BITS);
    /**
     * Set by load for schemas 1 to 3, so callers can tell the stored data predates schema 4.
     */
    boolean needsUpgradeBackup;

    /**
     * Per-player record; credit has seven slots, clamped to 0..120 on load, and inspected maps a
     * dimension id to the owner ids already inspected there.
     */
    public static final class Entry {
        public StatsProfile profile = new StatsProfile();
        public CompoundTag legacy;
        public boolean migrated;
        public final long[] credit = new long[7];
        private final Map<String, Set<Long>> inspected = new HashMap<>();

        public boolean inspected(String dim, long owner) {
            return inspected.getOrDefault(dim, Set.of()).contains(owner);
        }

        /**
         * Rejects repeats, invalid dimension ids, a ledger already holding 65,536 owners in total,
         * and a 65th dimension; with 64 dimensions stored, a new owner in one of them is still
         * accepted but any new dimension is not. load enforces the same caps.
         */
        public boolean canInspect(String dim, long owner) {
            return !inspected(dim, owner)
                    && validDimension(dim)
                    && inspected.values().stream().mapToInt(Set::size).sum() < 65_536
                    && (inspected.containsKey(dim) || inspected.size() < 64);
        }

        /**
         * Call canInspect first, since an insertion it refuses throws instead of returning false.
         */
        public void rememberInspection(String dim, long owner) {
            if (!canInspect(dim, owner)) throw new IllegalStateException("Invalid inspection ledger insertion");
            inspected.computeIfAbsent(dim, ignored -> new HashSet<>()).add(owner);
        }
    }

    /**
     * Null, longer than 128 chars, or rejected by m_135820_ counts as invalid; used both when
     * recording and when loading ledgers.
     */
    private static boolean validDimension(String dim) {
        return dim != null && dim.length() <= 128 && ResourceLocation.m_135820_(dim) != null;
    }

    public StatsData() { this(true); }
    private StatsData(boolean available) { this.available = available; }

    static StatsData unavailable() { return new StatsData(false); }
    public boolean available() { return available; }

    public static StatsData get(ServerLevel level) { return StatsStorage.get(level); }

    /**
     * Unavailable data returns a fresh Entry that is never stored, so changes to it are lost;
     * otherwise m_77762_ runs only when a new player entry is created.
     */
    public Entry entry(UUID id) {
        if (!available) return new Entry();
        return players.computeIfAbsent(id, ignored -> {
            m_77762_();
            return new Entry();
        });
    }

    /**
     * For unavailable data asyncWrite is always passed on as false, and the file overload below
     * skips the superclass call entirely.
     */
    @Override
    public void m_77760_(boolean asyncWrite) {
        super.m_77760_(available && asyncWrite);
    }

    @Override
    public void m_77757_(File file) {
        if (available) super.m_77757_(file);
    }

    // 64-bit FNV-1a over "dimension:packedPos"
    private static long placementHash(String dim, BlockPos pos) {
        // FNV-1a offset basis; each char of the key is XORed in and then multiplied by the prime,
        // with overflow wrapping.
        long hash = 0xcbf29ce484222325L;
        String key = dim + ":" + pos.m_121878_();
        for (int i = 0; i < key.length(); i++) hash = (hash ^ key.charAt(i)) * 0x100000001b3L;
        return hash;
    }

    // SplitMix64-style mixing to derive the filter bit for each probe
    private static int bit(long hash, int probe) {
        // Adding probe times the SplitMix64 increment gives each of the five probes a different
        // input from one hash; the mask keeps the low 23 bits, so results fall in 0..8,388,607.
        long x = hash + (probe * 0x9e3779b97f4a7c15L);
        x = (x ^ x >>> 30) * 0xbf58476d1ce4e5b9L;
        x = (x ^ x >>> 27) * 0x94d049bb133111ebL;
        return (int) ((x ^ x >>> 31) & (PLACE_BITS - 1));
    }

    public void markPlaced(String dim, BlockPos pos) {
        if (!available) return;
        long hash = placementHash(dim, pos);
        // Sets five bits; a marked position then tests as placed in this instance, while an
        // unmarked one can also test as placed when all five of its bits collide with others.
        for (int i = 0; i < 5; i++) placed.set(bit(hash, i));
        m_77762_();
    }

    public boolean isPlaced(String dim, BlockPos pos) {
        // Unavailable data reports every position as placed.
        if (!available) return true;
        long hash = placementHash(dim, pos);
        for (int i = 0; i < 5; i++) if (!placed.get(bit(hash, i))) return false;
        return true;
    }

    public static StatsData load(CompoundTag tag) {
        int schema = tag.m_128451_("schema");
        // Schemas outside 1..4 abort the whole load rather than being read partially.
        if (schema < 1 || schema > 4) throw new IllegalStateException("Unsupported Afterfall stat schema: " + schema);
        StatsData data = new StatsData();
        data.needsUpgradeBackup = schema < 4;
        byte[] bytes = tag.m_128463_("placed");
        // Arrays shorter than the limit leave the remaining high bits clear.
        if (bytes.length > PLACE_BITS / 8) throw new IllegalStateException("Invalid placement history");
        data.placed = BitSet.valueOf(bytes);
        // From schema 3 the players entry must be a list of compounds, or an empty list with no
        // element type; earlier schemas skip this check.
        if (schema >= 3 && (!(tag.m_128423_("players") instanceof ListTag strictPlayers)
                || strictPlayers.m_7264_() != 10 && (strictPlayers.m_7264_() != 0 || !strictPlayers.isEmpty())))
            throw new IllegalStateException("Invalid stat player list");
        ListTag list = tag.m_128437_("players", 10);
        for (int i = 0; i < list.size(); i++) {
            if (schema >= 3 && !(list.get(i) instanceof CompoundTag))
                throw new IllegalStateException("Invalid stat player entry");
            CompoundTag player = list.m_128728_(i);
            // A missing UUID is fatal from schema 3 but only drops that entry in older data.
            if (!player.m_128403_("uuid")) {
                if (schema >= 3) throw new IllegalStateException("Missing or malformed stat player UUID");
                continue;
            }
            UUID id = player.m_128342_("uuid");
            // In older schemas a later duplicate replaces the earlier entry through put.
            if (schema >= 3 && data.players.containsKey(id))
                throw new IllegalStateException("Duplicate stat player UUID");
            String json = player.m_128461_("profile");
            if (json.length() > 320000) throw new IllegalStateException("Oversize stat profile");
            Entry entry = new Entry();
            try {
                // Any runtime failure in Gson parsing or StatsProfile.load is rethrown with the
                // player's UUID attached.
                entry.profile = StatsProfile.load(JSON.fromJson(json, new TypeToken<Map<String,Object>>() {}.getType()));
            } catch (RuntimeException error) {
                throw new IllegalStateException("Unreadable Afterfall profile " + player.m_128342_("uuid"), error);
            }
            entry.migrated = player.m_128471_("migrated");
            if (player.m_128425_("legacy", 10)) entry.legacy = player.m_128469_("legacy").m_6426_();
            long[] oldCredit = player.m_128467_("credit");
            // Schema 1 stored six credits in a different slot order
            int[] fromV1 = {1,3,2,6,5,4};
            // Schema 1 copies up to six values through fromV1, e.g. old index 0 to slot 1 and old
            // index 3 to slot 6, leaving slot 0 at zero; later schemas copy up to seven in place.
            // Each value is clamped, so -5 becomes 0 and 500 becomes 120.
            for (int index = 0; index < Math.min(oldCredit.length, schema == 1 ? 6 : 7); index++)
                entry.credit[schema == 1 ? fromV1[index] : index] = Math.min(120L,
                        Math.max(0L, oldCredit[index]));
            // Ledgers exist only from schema 3; older entries start with empty ones. Each
            // dimension must be valid and hold a long array (tag type 12), and the running owner
            // total may not pass 65,536.
            if (schema >= 3) {
                if (!player.m_128425_("inspected", 10))
                    throw new IllegalStateException("Missing inspection ledger");
                CompoundTag ledger = player.m_128469_("inspected");
                if (ledger.m_128431_().size() > 64) throw new IllegalStateException("Too many inspection dimensions");
                int owners = 0;
                for (String dim : ledger.m_128431_()) {
                    if (!validDimension(dim) || !ledger.m_128425_(dim, 12))
                        throw new IllegalStateException("Invalid inspection dimension");
                    long[] values = ledger.m_128467_(dim);
                    owners += values.length;
                    if (owners > 65_536) throw new IllegalStateException("Oversize inspection history");
                    Set<Long> set = new HashSet<>();
                    for (long owner : values)
                        if (!set.add(owner)) throw new IllegalStateException("Duplicate inspection identity");
                    entry.inspected.put(dim, set);
                }
            }
            data.players.put(id, entry);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Unavailable data cannot be written; the message ties this state to a load failure.
        if (!available) throw new IllegalStateException("Afterfall stat storage is read-only after a load failure");
        tag.m_128405_("schema", 4);
        tag.m_128382_("placed", placed.toByteArray());
        ListTag list = new ListTag();
        players.forEach((id, entry) -> {
            CompoundTag player = new CompoundTag();
            player.m_128362_("uuid", id);
            player.m_128359_("profile", JSON.toJson(entry.profile.save()));
            player.m_128379_("migrated", entry.migrated);
            if (entry.legacy != null) player.m_128365_("legacy", entry.legacy.m_6426_());
            // The clone keeps the tag from sharing the entry's live array.
            player.m_128388_("credit", entry.credit.clone());
            CompoundTag inspected = new CompoundTag();
            // Sorting makes the written arrays independent of HashSet iteration order.
            entry.inspected.forEach((dim, owners) -> inspected.m_128388_(dim,
                    owners.stream().mapToLong(Long::longValue).sorted().toArray()));
            player.m_128365_("inspected", inspected);
            list.add(player);
        });
        tag.m_128365_("players", list);
        return tag;
    }
}
