// Stand-in for playerAnimator's FirstPersonMode, with the flag for the first-person render pass.
package dev.kosmx.playerAnim.api.firstPerson;

public enum FirstPersonMode {
    NONE, DISABLED;

    private static final ThreadLocal<Boolean> FIRST_PERSON_PASS = ThreadLocal.withInitial(() -> false);

    public static boolean isFirstPersonPass() { return FIRST_PERSON_PASS.get(); }
}
