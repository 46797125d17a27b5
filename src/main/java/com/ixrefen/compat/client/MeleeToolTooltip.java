/*
 * Holds only a private constructor, so it cannot be instantiated.
 */
package com.ixrefen.compat.client;

public final class MeleeToolTooltip {
    private MeleeToolTooltip() {
    }
}
