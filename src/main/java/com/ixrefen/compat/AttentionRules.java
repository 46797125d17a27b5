/*
 * Prefers a zombie only when the current target is not hostile.
 */
package com.ixrefen.compat;

public final class AttentionRules {
    private AttentionRules() {}

    public static boolean preferZombie(boolean currentHostile, boolean newZombie) {
        return !currentHostile && newZombie;
    }
}
