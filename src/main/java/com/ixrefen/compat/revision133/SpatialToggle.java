/*
 * Flips the enabled state after detaching the renderer. If writing or saving the new value throws,
 * the old value is written back, the screen is restored and the error is rethrown. Otherwise the
 * screen is restored and the new value is returned.
 */
package com.ixrefen.compat.revision133;

/** Flips Spatial GUI's enabled state, rolling it back if the change cannot be saved. */
public final class SpatialToggle {
    private SpatialToggle() {
    }

    public interface State {
        boolean enabled();
        void detach() throws Exception;
        void enabledTo(boolean enabled) throws Exception;
        void save() throws Exception;
        void restoreScreen() throws Exception;
    }

    public static boolean toggle(State state) throws Exception {
        boolean wasEnabled = state.enabled();
        // detach runs outside the try, so if it throws, nothing has been changed and no rollback
        // runs.
        state.detach();
        try {
            state.enabledTo(!wasEnabled);
            state.save();
        } catch (Exception error) {
            state.enabledTo(wasEnabled);
            state.restoreScreen();
            throw error;
        }
        state.restoreScreen();
        return !wasEnabled;
    }
}
