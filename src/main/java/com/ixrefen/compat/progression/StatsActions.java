/*
 * Forwards player stat events to the six action trackers, so callers need one entry point. sample
 * reaches only the movement and medicine trackers. logout and clear reach all six, dropping one
 * player's tracking or everyone's.
 */
package com.ixrefen.compat.progression;

import com.ixrefen.compat.progression.actions.CombatActions;
import com.ixrefen.compat.progression.actions.EnduranceActions;
import com.ixrefen.compat.progression.actions.LootActions;
import com.ixrefen.compat.progression.actions.MedicineActions;
import com.ixrefen.compat.progression.actions.MovementActions;
import com.ixrefen.compat.progression.actions.WorkActions;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public final class StatsActions {
    private StatsActions() {}

    /**
     * Only MovementActions and MedicineActions take periodic samples; the other trackers are not
     * polled here.
     */
    public static void sample(ServerPlayer player) {
        MovementActions.sample(player);
        MedicineActions.sample(player);
    }

    public static void logout(UUID id) {
        MovementActions.logout(id);
        MedicineActions.logout(id);
        WorkActions.logout(id);
        LootActions.logout(id);
        CombatActions.logout(id);
        EnduranceActions.logout(id);
    }

    public static void clear() {
        MovementActions.clear();
        MedicineActions.clear();
        WorkActions.clear();
        LootActions.clear();
        CombatActions.clear();
        EnduranceActions.clear();
    }
}
