// Stand-in for ParCool's SkillTree: a tree of action entries with learning costs.
package com.alrex.parcool.common.skilltree;

import com.alrex.parcool.api.action.Action;
import com.alrex.parcool.api.action.ActionEntry;
import com.alrex.parcool.common.Parkourability;
import java.util.ArrayList;
import java.util.List;

public class SkillTree {
    private final Entry<?> root;

    public SkillTree(Entry<?> root) { this.root = root; }

    public Entry<?> getRoot() { return root; }

    public static class Entry<T extends Action> {
        private final ActionEntry<T> actionEntry;
        private final int learningCost;
        private final Entry<?> parent;
        private final List<Entry<?>> children = new ArrayList<>();

        public Entry(ActionEntry<T> actionEntry, int learningCost, Entry<?> parent) {
            this.actionEntry = actionEntry;
            this.learningCost = learningCost;
            this.parent = parent;
            if (parent != null) parent.children.add(this);
        }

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
