// Stand-in for TaCZ's ReloadState: a reload state type and its countdown.
package com.tacz.guns.api.entity;

public class ReloadState {
    public enum StateType {
        NOT_RELOADING, RELOADING;

        public boolean isReloading() { return this != NOT_RELOADING; }
    }

    private StateType stateType = StateType.NOT_RELOADING;
    private long countDown;

    public StateType getStateType() { return stateType; }

    public long getCountDown() { return countDown; }

    public void setCountDown(long countDown) { this.countDown = countDown; }
}
