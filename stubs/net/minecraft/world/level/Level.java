// Stand-in for Minecraft's Level: dimension, side, chunks of stored blocks (unset = air), block entities,
// added entities, times, random, difficulty, spawn point and game rules, all plain state.
// A chunk counts as loaded once the host called loadChunk for it, m_6325_ fetched it, or a block was set in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final GameRules gameRules = new GameRules();
    private long gameTime;
    private long dayTime;
    private Difficulty difficulty;
    private BlockPos spawnPos = BlockPos.ZERO;
    private float spawnAngle;

    public Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }

    @Override
    public boolean m_5776_() { return f_46443_; }

    /** The server running this level; a plain level has none. */
    public MinecraftServer m_7654_() { return null; }

    // ---- chunks and blocks ----

    @Override
    public int m_141937_() { return -64; }

    @Override
    public int m_151558_() { return 320; }

    /** Host-facing: marks the chunk loaded (an empty chunk unless blocks were set) and returns it. */
    public LevelChunk loadChunk(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(ChunkPos.m_45589_(chunkX, chunkZ), k -> new LevelChunk(this, new ChunkPos(chunkX, chunkZ)));
    }

    /** Host-facing: the loaded chunk, or null (what a chunk cache's getChunkNow answers). */
    public LevelChunk loadedChunk(int chunkX, int chunkZ) { return chunks.get(ChunkPos.m_45589_(chunkX, chunkZ)); }

    public LevelChunk m_6325_(int chunkX, int chunkZ) { return loadChunk(chunkX, chunkZ); }

    public LevelChunk m_46745_(BlockPos pos) { return loadChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    @Override
    public boolean m_7232_(int chunkX, int chunkZ) { return chunks.containsKey(ChunkPos.m_45589_(chunkX, chunkZ)); }

    public boolean m_151570_(BlockPos pos) { return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_(); }

    @Override
    public boolean m_46805_(BlockPos pos) { return !m_151570_(pos) && m_46749_(pos); }

    public boolean m_46749_(BlockPos pos) { return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        LevelChunk chunk = loadedChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        return chunk == null ? Blocks.f_50016_.m_49966_() : chunk.m_8055_(pos);
    }

    /** Stores the state (loading its chunk); true only when the stored state changed. */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (m_151570_(pos)) return false;
        return m_46745_(pos).m_6978_(pos, state, false) != null;
    }

    /** Neighbour updates: the stand-in blocks have no neighbour reactions, so nothing happens. */
    public void m_6289_(BlockPos pos, Block block) {}

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        LevelChunk chunk = loadedChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        return chunk == null ? null : chunk.m_7702_(pos);
    }

    /** First free y above the highest block counting for the heightmap type (min build height if none). */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        LevelChunk chunk = loadedChunk(x >> 4, z >> 4);
        return chunk == null ? m_141937_() : chunk.m_5885_(type, x & 15, z & 15) + 1;
    }

    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    /** True when no non-air block stands above the position. */
    public boolean m_46861_(BlockPos pos) {
        return pos.m_123342_() >= m_6924_(Heightmap.Types.WORLD_SURFACE, pos.m_123341_(), pos.m_123343_());
    }

    // ---- entities ----

    /** Adds the entity unless one with the same UUID is already in this level. */
    public boolean m_7967_(Entity entity) {
        for (Entity e : entities) if (e.m_20148_().equals(entity.m_20148_())) return false;
        entities.add(entity);
        return true;
    }

    /** Host-facing: every entity added to this level, in insertion order (removed ones included). */
    public List<Entity> allEntities() { return entities; }

    public Entity m_6815_(int id) {
        for (Entity e : entities) if (e.m_19879_() == id) return e;
        return null;
    }

    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) players.add(p);
        return players;
    }

    public Player m_46003_(UUID uuid) {
        for (Entity e : entities) if (e instanceof Player p && uuid.equals(p.m_20148_())) return p;
        return null;
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities)
            if (e != except && !e.m_213877_() && intersects(e.m_20191_(), box) && filter.test(e)) out.add(e);
        return out;
    }

    public List<Entity> m_45933_(Entity except, AABB box) { return m_6249_(except, box, e -> true); }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities)
            if (type.isInstance(e) && !e.m_213877_() && intersects(e.m_20191_(), box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }

    /** No other entity's box overlaps this entity's box. */
    public boolean m_45784_(Entity entity) { return m_45933_(entity, entity.m_20191_()).isEmpty(); }

    /** No non-air block (taken as a full cube) intersects the box. */
    public boolean m_45756_(Entity entity, AABB box) {
        int x0 = (int) Math.floor(box.f_82288_), y0 = (int) Math.floor(box.f_82289_), z0 = (int) Math.floor(box.f_82290_);
        int x1 = (int) Math.ceil(box.f_82291_) - 1, y1 = (int) Math.ceil(box.f_82292_) - 1, z1 = (int) Math.ceil(box.f_82293_) - 1;
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++)
            if (!m_8055_(new BlockPos(x, y, z)).m_60795_()) return false;
        return true;
    }

    private static boolean intersects(AABB a, AABB b) {
        return a.f_82288_ < b.f_82291_ && a.f_82291_ > b.f_82288_ && a.f_82289_ < b.f_82292_ && a.f_82292_ > b.f_82289_
                && a.f_82290_ < b.f_82293_ && a.f_82293_ > b.f_82290_;
    }

    // ---- ray clip ----

    /** Walks the blocks along the ray in order and returns the first shape hit, else a miss at the end point. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_(), to = context.m_45693_();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        int ex = (int) Math.floor(to.f_82479_), ey = (int) Math.floor(to.f_82480_), ez = (int) Math.floor(to.f_82481_);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : sx / dx, tdy = sy == 0 ? Double.MAX_VALUE : sy / dy, tdz = sz == 0 ? Double.MAX_VALUE : sz / dz;
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? 1 - (from.f_82479_ - x) : from.f_82479_ - x);
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? 1 - (from.f_82480_ - y) : from.f_82480_ - y);
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? 1 - (from.f_82481_ - z) : from.f_82481_ - z);
        for (int steps = 0; steps < 4096; steps++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockHitResult hit = context.m_45694_(m_8055_(pos), this, pos).m_83220_(from, to, pos);
            if (hit != null) return hit;
            if (x == ex && y == ey && z == ez) break;
            if (tx <= ty && tx <= tz) { if (tx > 1) break; x += sx; tx += tdx; }
            else if (ty <= tz) { if (ty > 1) break; y += sy; ty += tdy; }
            else { if (tz > 1) break; z += sz; tz += tdz; }
        }
        Direction face;
        double ax = Math.abs(dx), ay = Math.abs(dy), az = Math.abs(dz);
        if (ax >= ay && ax >= az) face = dx > 0 ? Direction.WEST : Direction.EAST;
        else if (ay >= az) face = dy > 0 ? Direction.DOWN : Direction.UP;
        else face = dz > 0 ? Direction.NORTH : Direction.SOUTH;
        return new BlockHitResult(to, face, new BlockPos(ex, ey, ez), true);
    }

    // ---- time, random, rules ----

    public long m_46467_() { return gameTime; }

    /** Host-facing: sets the game time. */
    public void setGameTime(long gameTime) { this.gameTime = gameTime; }

    public long m_46468_() { return dayTime; }

    /** Host-facing: sets the day time. */
    public void setDayTime(long dayTime) { this.dayTime = dayTime; }

    public RandomSource m_213780_() { return f_46441_; }

    public GameRules m_46469_() { return gameRules; }

    public Difficulty m_46791_() { return difficulty; }

    public BlockPos m_220360_() { return spawnPos; }

    public float m_220361_() { return spawnAngle; }

    /** Host-facing: sets the shared spawn position and angle. */
    public void setSpawn(BlockPos pos, float angle) {
        this.spawnPos = pos;
        this.spawnAngle = angle;
    }
}
