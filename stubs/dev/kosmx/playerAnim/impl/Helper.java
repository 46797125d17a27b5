// Stand-in for playerAnimator's Helper: whether bending is enabled.
package dev.kosmx.playerAnim.impl;

public final class Helper {
    private static boolean bendEnabled = true;

    private Helper() {}

    public static boolean isBendEnabled() { return bendEnabled; }

    public static void setBendEnabled(boolean value) { bendEnabled = value; }
}
