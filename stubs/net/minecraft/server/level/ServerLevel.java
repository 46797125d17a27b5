// Stand-in for Minecraft's ServerLevel: a server-side level with its server, players, chunk cache and data storage.
package net.minecraft.server.level;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final DimensionDataStorage dataStorage;
    private DifficultyInstance difficulty;
    private long seed;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        File root = server.m_129843_(LevelResource.f_78182_).toFile();
        File dir = dimension.equals(Level.f_46428_) ? root
                : new File(root, "dimensions/" + dimension.m_135782_().m_135827_() + "/" + dimension.m_135782_().m_135815_());
        this.dataStorage = new DimensionDataStorage(new File(dir, "data"));
    }

    @Override public MinecraftServer m_7654_() { return server; }

    @Override public ServerLevel m_6018_() { return this; }

    public long m_7328_() { return seed; }

    // Host: sets the world seed.
    public void setSeed(long seed) { this.seed = seed; }

    /**
     * This gives the difficulty field, which nothing here sets, so it is always null, unlike
     * Minecraft, which builds an instance from the difficulty, day time and chunk.
     */
    public DifficultyInstance m_6436_(BlockPos pos) { return difficulty; }

    // Entities tick in loaded chunks.
    public boolean m_143340_(BlockPos pos) { return m_46749_(pos); }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    public ServerChunkCache m_7726_() { return chunkSource; }

    @Override public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : allEntities()) if (e instanceof ServerPlayer p) players.add(p);
        return players;
    }

    // Forge posts EntityJoinLevelEvent for each entity added; a cancelled join leaves it out.
    @Override public boolean m_7967_(Entity entity) {
        return !MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false)) && super.m_7967_(entity);
    }

    public Entity m_8791_(UUID id) {
        for (Entity e : allEntities()) if (e.m_20148_().equals(id)) return e;
        return null;
    }

    // Sends the particles to players within 32 blocks; gives how many players they were sent to.
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        int sent = 0;
        // Nothing is sent here, unlike Minecraft, which sends each player in range a particle
        // packet; players are only counted, at up to 32 blocks from their position.
        for (ServerPlayer p : m_6907_()) {
            double ox = p.m_20185_() - x, oy = p.m_20186_() - y, oz = p.m_20189_() - z;
            if (ox * ox + oy * oy + oz * oz <= 32 * 32) sent++;
        }
        return sent;
    }
}
