// Stand-in for ZBB's ConfigManager: holds the current config snapshot.
package com.tik.zbb.config;

public class ConfigManager {
    private static volatile ConfigSnapshot snapshot;

    public static ConfigSnapshot getConfigSnapshot() { return snapshot; }

    public static void setConfigSnapshot(ConfigSnapshot value) { snapshot = value; }
}
