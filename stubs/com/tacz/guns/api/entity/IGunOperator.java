// Stand-in for TaCZ's IGunOperator: the synced shooter state of a living entity.
package com.tacz.guns.api.entity;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.LivingEntity;

public interface IGunOperator {
    static IGunOperator fromLivingEntity(LivingEntity entity) {
        if (entity instanceof IGunOperator operator) return operator;
        synchronized (State.STATES) {
            return State.STATES.computeIfAbsent(entity, e -> new State());
        }
    }

    float getSynAimingProgress();

    boolean getSynIsBolting();

    ReloadState getSynReloadState();

    /** Plain per-entity shooter state, kept for entities that do not carry their own. */
    final class State implements IGunOperator {
        static final Map<LivingEntity, State> STATES = new WeakHashMap<>();
        private float aimingProgress;
        private boolean bolting;
        private final ReloadState reloadState = new ReloadState();

        @Override public float getSynAimingProgress() { return aimingProgress; }

        public void setSynAimingProgress(float aimingProgress) { this.aimingProgress = aimingProgress; }

        @Override public boolean getSynIsBolting() { return bolting; }

        @Override public ReloadState getSynReloadState() { return reloadState; }
    }
}
