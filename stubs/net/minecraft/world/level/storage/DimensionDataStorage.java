// Stand-in for Minecraft's DimensionDataStorage: SavedData by name, loaded from and saved to <dir>/<name>.dat.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;
import org.slf4j.LoggerFactory;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final File dataFolder;

    public DimensionDataStorage(File dataFolder) { this.dataFolder = dataFolder; }

    public File getDataFile(String name) { return new File(dataFolder, name + ".dat"); }

    public synchronized <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> factory, String name) {
        T data = m_164858_(load, name);
        if (data != null) return data;
        T created = factory.get();
        m_164855_(name, created);
        return created;
    }

    // The cached or stored data, or null when there is none or the file cannot be read.
    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData cached = cache.get(name);
        if (cached != null || cache.containsKey(name)) return (T) cached;
        T data = null;
        File file = getDataFile(name);
        if (file.exists()) {
            try {
                // Reads the stored tag as is, without the data fixers Minecraft applies by
                // DataVersion.
                data = load.apply(NbtIo.m_128937_(file).m_128469_("data"));
            } catch (IOException | RuntimeException e) {
                LoggerFactory.getLogger(DimensionDataStorage.class).error("Error loading saved data: {}", name, e);
            }
        }
        // Only loaded data is cached, so a missing file is checked again on each call; Minecraft
        // caches the null too.
        if (data != null) cache.put(name, data);
        return data;
    }

    public synchronized void m_164855_(String name, SavedData data) { cache.put(name, data); }

    // Save pass: writes every dirty entry.
    public synchronized void save() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            SavedData data = e.getValue();
            if (data == null || !data.m_77764_()) continue;
            dataFolder.mkdirs();
            data.m_77757_(getDataFile(e.getKey()));
        }
    }
}
