// Stand-in for ParCool's key binds: each bind has a pressed state.
package com.alrex.parcool.client.input;

public final class ParCoolKeyBinds {
    public static final Bind HORIZONTAL_WALL_RUN = new Bind();
    public static final Bind HANG = new Bind();

    public static final class Bind {
        private final State state = new State();

        public State state() { return state; }
    }

    public static final class State {
        private boolean down;

        public boolean isDown() { return down; }

        public void setDown(boolean down) { this.down = down; }
    }
}
