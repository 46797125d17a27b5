package com.ixrefen.compat.revision133;

import org.lwjgl.opengl.GL14;

/** Makes nested global GL effects replace Minecraft's state but restore it exactly. */
public final class LunarStateSync {
    private LunarStateSync() {
    }

    /**
     * Flag indices run 0 to 3. Factor arrays hold 4 entries, equation arrays 2, and color arrays 4
     * (RGBA).
     */
    public interface Driver {
        boolean flag(int index);
        void flagTo(int index, boolean value);
        int[] factors();
        void factorsTo(int[] factors);
        int[] equations();
        void equationsTo(int[] equations);
        float[] color();
        void colorTo(float[] color);
    }

    /**
     * Reads every tracked value before anything is written, so the finally block restores what was
     * live when the call began.
     */
    public static void around(Driver driver, Runnable effect) {
        boolean[] flags = new boolean[] {
                driver.flag(0), driver.flag(1), driver.flag(2), driver.flag(3)
        };
        int[] factors = driver.factors();
        int[] equations = driver.equations();
        float[] color = driver.color();
        try {
            // Rewrites the values just read, so RenderSystem's cache agrees with the live GL state
            // before the effect runs.
            for (int index = 0; index < 4; index++) flag(driver, index, flags[index]);
            factors(driver, factors);
            // The effect always starts with additive equations and a white shader color, whatever
            // the caller had set.
            driver.equationsTo(new int[] {GL14.GL_FUNC_ADD, GL14.GL_FUNC_ADD});
            driver.colorTo(new float[] {1.0F, 1.0F, 1.0F, 1.0F});
            effect.run();
        } finally {
            // Runs even if the effect throws, so flags, factors, equations and color are always
            // put back.
            for (int index = 0; index < 4; index++) flag(driver, index, flags[index]);
            factors(driver, factors);
            driver.equationsTo(equations);
            driver.colorTo(color);
        }
    }

    /** Sets the opposite value first so a cached state cannot skip the real write. */
    private static void flag(Driver driver, int index, boolean value) {
        driver.flagTo(index, !value);
        driver.flagTo(index, value);
    }

    /** Writes a different set of factors first so a cached state cannot skip the real write. */
    private static void factors(Driver driver, int[] value) {
        driver.factorsTo(new int[] {1, 0, 1, 0});
        driver.factorsTo(value);
    }
}
