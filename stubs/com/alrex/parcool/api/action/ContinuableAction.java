// Stand-in for ParCool's ContinuableAction: an action that stays on while doing.
package com.alrex.parcool.api.action;

public abstract class ContinuableAction extends Action {
    private boolean doing;

    public boolean isDoing() { return doing; }

    public void setDoing(boolean doing) { this.doing = doing; }
}
