// Stand-in for ParCool's Action: a parkour action and the ticks since it started.
package com.alrex.parcool.api.action;

public abstract class Action {
    private int tickSinceStarted = -1;

    public int getTickSinceStarted() { return tickSinceStarted; }

    public void setTickSinceStarted(int tickSinceStarted) { this.tickSinceStarted = tickSinceStarted; }
}
