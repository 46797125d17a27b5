package com.ixrefen.compat.progression.client;

import com.ixrefen.compat.progression.Stat;
import com.ixrefen.compat.progression.StatsSnapshot;

/** Stats tree screen; opens on the endurance tree by default. */
public final class StatsScreen extends StatTreeScreen {
    public StatsScreen(StatsSnapshot state) { this(state, Stat.ENDURANCE); }
    /**
     * Opens on a chosen stat tree. The public constructor passes endurance.
     */
    StatsScreen(StatsSnapshot state, Stat stat) { super(state, stat, true); }
}
