/*
 * Fetches the world's Afterfall stat data and protects its file on disk. `get` returns the stored
 * `StatsData`. When that data is flagged for upgrade, `get` first copies the raw file to a backup
 * named by its content hash, using `preserveUpgrade`. Any failure there, and any case where no
 * data was obtained but the file is present or unreadable, swaps in an unavailable `StatsData`
 * instead of touching the file. `confirmBackup` writes the live data as NBT through a synced,
 * read-back-verified temp file that is then atomically moved over the stat file. It refuses data
 * that is unavailable.
 */
package com.ixrefen.compat.progression;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HexFormat;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;

final class StatsStorage {
    /**
     * Key used with the dimension data storage. The file paths below use the same name with `.dat`
     * appended.
     */
    private static final String NAME = "afterfall_stats";

    private static java.nio.file.Path directory(ServerLevel level) {
        // Resolves a `data` folder under the directory the server returns for
        // `LevelResource.f_78182_`.
        return level.m_7654_().m_129843_(LevelResource.f_78182_).resolve("data");
    }

    static StatsData get(ServerLevel level) {
        DimensionDataStorage storage = level.m_8895_();
        StatsData data = storage.m_164858_(StatsData::load, NAME);
        if (data != null) {
            // The flag is cleared and `m_77762_` called only after the copy succeeds. On any IO or
            // runtime failure, the loaded data is replaced in storage by an unavailable instance,
            // so no upgrade proceeds over an unpreserved file.
            if (data.needsUpgradeBackup) {
                try {
                    preserveUpgrade(level);
                    data.needsUpgradeBackup = false;
                    data.m_77762_();
                } catch (IOException | RuntimeException exception) {
                    data = StatsData.unavailable();
                    storage.m_164855_(NAME, data);
                    LogUtils.getLogger().error("Afterfall original could not be preserved; stat upgrade disabled", exception);
                }
            }
            return data;
        }

        StatsData created;
        try {
            java.nio.file.Path file = directory(level).resolve("afterfall_stats.dat");
            // `Files.notExists` returns false both when the file exists and when its existence
            // cannot be determined. Both cases therefore take the read-only branch rather than
            // starting fresh data over a file that may hold progress.
            if (Files.notExists(file, LinkOption.NOFOLLOW_LINKS)) {
                created = new StatsData();
            } else {
                throw new IOException("Existing or inaccessible stat file could not be loaded: " + file);
            }
        } catch (IOException | RuntimeException exception) {
            created = StatsData.unavailable();
            LogUtils.getLogger().error(
                "Afterfall stat storage is read-only. Original file retained; new progression and migration are disabled until the file is repaired and the server restarted.",
                exception);
        }
        // The created object, fresh or unavailable, is passed to storage under `NAME`, so this
        // file check happens only when the storage lookup returned null.
        storage.m_164855_(NAME, created);
        return created;
    }

    private static void preserveUpgrade(ServerLevel level) throws IOException {
        java.nio.file.Path file = directory(level).resolve("afterfall_stats.dat");
        byte[] bytes = Files.readAllBytes(file);
        String hash;
        try {
            hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (NoSuchAlgorithmException exception) {
            throw new IOException(exception);
        }
        // The backup name carries the first 16 hex digits of the SHA-256 of the current bytes. A
        // repeated call on unchanged bytes finds the same name and only compares contents. A
        // differing file under that name throws rather than being overwritten.
        java.nio.file.Path backup = file.resolveSibling("afterfall_stats-before106-" + hash.substring(0, 16) + ".dat");
        if (Files.exists(backup)) {
            if (!Arrays.equals(bytes, Files.readAllBytes(backup))) {
                throw new IOException("Upgrade backup mismatch");
            }
            return;
        }

        // The temp file sits in the same directory as the backup so `ATOMIC_MOVE` stays within one
        // file system. `force(true)` flushes content and metadata to the device before the bytes
        // are read back and compared.
        java.nio.file.Path temp = Files.createTempFile(file.getParent(), "afterfall-upgrade-", ".tmp");
        try {
            Files.write(temp, bytes);
            try (FileChannel channel = FileChannel.open(temp, StandardOpenOption.WRITE)) {
                channel.force(true);
            }
            if (!Arrays.equals(bytes, Files.readAllBytes(temp))) {
                throw new IOException("Upgrade backup verification failed");
            }
            Files.move(temp, backup, StandardCopyOption.ATOMIC_MOVE);
            if (!Arrays.equals(bytes, Files.readAllBytes(backup))) {
                throw new IOException("Upgrade backup installation mismatch");
            }
        } finally {
            // After a successful move the temp path no longer exists, so this deletion only
            // removes leftovers from a failed write or check.
            Files.deleteIfExists(temp);
        }
    }

    /**
     * Callers get one exception type: unavailable data and every IO or runtime failure both
     * surface as `IllegalStateException`, and the live file is replaced only after the temp copy
     * verifies.
     */
    static void confirmBackup(ServerLevel level, StatsData data) {
        if (!data.available()) {
            throw new IllegalStateException("Afterfall stat storage is read-only");
        }
        java.nio.file.Path temp = null;
        try {
            java.nio.file.Path dir = directory(level);
            Files.createDirectories(dir);
            java.nio.file.Path target = dir.resolve("afterfall_stats.dat");
            CompoundTag tag = new CompoundTag();
            // The data is serialised by `m_7176_` under the key `"data"` of a new root tag.
            // `verify` compares the whole root tag.
            tag.m_128365_("data", data.m_7176_(new CompoundTag()));
            NbtUtils.m_264171_(tag);
            temp = Files.createTempFile(dir, "afterfall_stats-backup-", ".tmp");
            NbtIo.m_128944_(tag, temp.toFile());
            try (FileChannel channel = FileChannel.open(temp, StandardOpenOption.WRITE)) {
                channel.force(true);
            }
            verify(temp, tag);
            // Unlike the upgrade backup, this move uses `REPLACE_EXISTING` because it deliberately
            // overwrites the live stat file.
            Files.move(temp, target, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
            // Cleared so the `finally` block does not try to delete anything once the file has
            // moved.
            temp = null;
            verify(target, tag);
        } catch (IOException | RuntimeException exception) {
            throw new IllegalStateException(
                "Original Afterfall skill backup could not be durably confirmed; old rewards must remain enabled",
                exception);
        } finally {
            if (temp != null) {
                try {
                    Files.deleteIfExists(temp);
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void verify(java.nio.file.Path path, CompoundTag tag) throws IOException {
        // Reads the file back with `NbtIo.m_128937_` and requires equality with the written tag,
        // so any lossy write or read is reported as a mismatch.
        if (!tag.equals(NbtIo.m_128937_(path.toFile()))) {
            throw new IOException("Afterfall backup readback mismatch: " + path);
        }
    }

    private StatsStorage() {
    }
}
