// Stand-in for Minecraft's SharedConstants: the game's data version number.
package net.minecraft;

public final class SharedConstants {
    public static final int DATA_VERSION = 3465;
}
