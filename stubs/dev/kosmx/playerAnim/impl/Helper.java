// Stand-in for playerAnimator's Helper: whether bending is enabled.
package dev.kosmx.playerAnim.impl;

public final class Helper {
    private static boolean bendEnabled = true;

    public static boolean isBendEnabled() { return bendEnabled; }
}
