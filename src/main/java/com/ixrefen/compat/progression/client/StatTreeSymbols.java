package com.ixrefen.compat.progression.client;

import com.ixrefen.compat.progression.StatTreeNode;
import net.minecraft.client.gui.GuiGraphics;

/**
 * The glyph of a stat-tree node. The glyph itself is a placeholder: only the node's effect is
 * looked up.
 */
final class StatTreeSymbols {
    private StatTreeSymbols() {
    }

    static void draw(GuiGraphics graphics, StatTreeNode node, int x, int y, int size, int argb) {
    }

    /** A node grants a bonus for its own effect only, so that effect is the one with a bonus at rank 1. */
    static StatTreeNode.Effect effect(StatTreeNode node) {
        for (StatTreeNode.Effect effect : StatTreeNode.Effect.values()) {
            if (node.bonus(effect, 1) != 0) return effect;
        }
        return null;
    }
}
