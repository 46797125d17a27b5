// Stand-in for Minecraft's Mth: only the math helpers this mod calls.
package net.minecraft.util;

public final class Mth {
    public static int m_14107_(double value) { return (int) Math.floor(value); }

    public static float m_14036_(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
}
