// Stand-in for ParCool's per-player additional properties: the wall currently interacted with.
package com.alrex.parcool.common.action;

public class AdditionalProperties {
    private InteractingWallDirection defaultWallInteraction;

    public InteractingWallDirection getDefaultWallInteraction() { return defaultWallInteraction; }

    public void setDefaultWallInteraction(InteractingWallDirection direction) { this.defaultWallInteraction = direction; }
}
