// Stand-in for Punchy's API: whether Punchy's first-person animation is active.
package punchy.api;

public final class PunchyApi {
    private static boolean active;

    public static boolean isActive() { return active; }

    public static void setActive(boolean value) { active = value; }
}
