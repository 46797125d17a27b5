// Stand-in for ParCool's SkillTree: a tree of action entries with learning costs.
package com.alrex.parcool.common.skilltree;

import com.alrex.parcool.api.action.Action;
import com.alrex.parcool.api.action.ActionEntry;
import com.alrex.parcool.common.Parkourability;
import java.util.ArrayList;
import java.util.List;

public class SkillTree {
    private Entry<?> root;

    public Entry<?> getRoot() { return root; }

    public static class Entry<T extends Action> {
        private ActionEntry<T> actionEntry;
        private int learningCost;
        private Entry<?> parent;
        private final List<Entry<?>> children = new ArrayList<>();

        public ActionEntry<T> getActionEntry() { return actionEntry; }

        public List<Entry<?>> getChildren() { return children; }

        public int getLearningCost() { return learningCost; }

        public boolean isUnlocked(Parkourability parkourability) {
            return parkourability != null && parkourability.getCapabilities().can(actionEntry);
        }

        public boolean checkDependenciesUnlocked(Parkourability parkourability) {
            return parent == null || parent.isUnlocked(parkourability);
        }
    }
}
