// Stand-in for FML's FMLPaths: game and config directories under a game directory the host sets.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    CONFIGDIR("config");

    private static Path gameDir = Paths.get(".").toAbsolutePath().normalize();
    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    public Path get() { return gameDir.resolve(relative); }

    /** Host: sets the game directory that every path resolves under. */
    public static void setGameDir(Path dir) { gameDir = dir.toAbsolutePath().normalize(); }
}
