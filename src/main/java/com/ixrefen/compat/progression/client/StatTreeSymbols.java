package com.ixrefen.compat.progression.client;

import com.ixrefen.compat.progression.StatTreeNode;
import net.minecraft.client.gui.GuiGraphics;

/**
 * The glyph of a stat-tree node, which is its stat's icon, and the effect the node pays.
 */
final class StatTreeSymbols {
    private StatTreeSymbols() {
    }

    static void draw(GuiGraphics graphics, StatTreeNode node, int x, int y, int size, int argb) {
        CharacterFolio.icon(graphics, node.stat().ordinal(), x, y, size, argb);
    }

    /** A node grants a bonus for its own effect only, so that effect is the one with a bonus at rank 1. */
    static StatTreeNode.Effect effect(StatTreeNode node) {
        for (StatTreeNode.Effect effect : StatTreeNode.Effect.values()) {
            if (node.bonus(effect, 1) != 0) return effect;
        }
        return null;
    }
}
