package com.ixrefen.compat.revision133;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL14;

import static org.junit.jupiter.api.Assertions.*;

class ScreenLunarStateTest {
    /** GL state as a driver sees it: flags, blend factors, equations and shader colour. */
    static final class State implements LunarStateSync.Driver {
        boolean[] flags = {true, false, true, true};
        int[] factors = {770, 771, 1, 0};
        int[] equations = {GL14.GL_FUNC_SUBTRACT, GL14.GL_FUNC_ADD};
        float[] color = {0.5F, 1, 1, 0.25F};
        final List<String> writes = new ArrayList<>();

        public boolean flag(int index) { return flags[index]; }
        public void flagTo(int index, boolean value) { flags[index] = value; writes.add("flag" + index); }
        public int[] factors() { return factors.clone(); }
        public void factorsTo(int[] value) { factors = value.clone(); }
        public int[] equations() { return equations.clone(); }
        public void equationsTo(int[] value) { equations = value.clone(); }
        public float[] color() { return color.clone(); }
        public void colorTo(float[] value) { color = value.clone(); }
    }

    /** Job 6: the lunar tint runs with additive equations and a white colour, and every tracked value is put back, even when it throws. */
    @Test
    void tintIsIsolated() {
        State state = new State();
        LunarStateSync.around(state, () -> {
            assertArrayEquals(new int[]{GL14.GL_FUNC_ADD, GL14.GL_FUNC_ADD}, state.equations);
            assertArrayEquals(new float[]{1, 1, 1, 1}, state.color);
            state.flags = new boolean[]{false, true, false, false};
            state.factors = new int[]{1, 1, 1, 1};
            state.color = new float[]{0, 0, 0, 0};
        });
        assertArrayEquals(new boolean[]{true, false, true, true}, state.flags);
        assertArrayEquals(new int[]{770, 771, 1, 0}, state.factors);
        assertArrayEquals(new int[]{GL14.GL_FUNC_SUBTRACT, GL14.GL_FUNC_ADD}, state.equations);
        assertArrayEquals(new float[]{0.5F, 1, 1, 0.25F}, state.color);
        // Each flag is written twice (opposite, then the value) before and after the effect.
        assertEquals(16, state.writes.size());
        State failing = new State();
        assertThrows(IllegalStateException.class, () -> LunarStateSync.around(failing, () -> {
            failing.equations = new int[]{0, 0};
            throw new IllegalStateException("tint");
        }));
        assertArrayEquals(new int[]{GL14.GL_FUNC_SUBTRACT, GL14.GL_FUNC_ADD}, failing.equations);
        assertTrue(Arrays.equals(new float[]{0.5F, 1, 1, 0.25F}, failing.color));
    }
}
