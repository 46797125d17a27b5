/*
 * A card scheduler with no game dependencies. It tracks which of the eleven topics are available
 * and seen, and decides each tick which single card, if any, is showing. The controls intro takes
 * precedence while it is available and unseen; otherwise a card comes from an unseen topic held in
 * the main or off hand. Callers feed sync with server state and call setHeldTopics each tick
 * before tick, which returns a topic as its card starts and -1 otherwise. A gap countdown spaces
 * cards apart.
 */
package com.ixrefen.compat.tutorial;

import java.util.Set;

public final class TutorialCore
{
    public static final String[] TOPICS = {
            "survival", "movement", "city", "gun", "melee", "bandage",
            "backpack", "flashlight", "vehicle", "consumable", "controls"
    };
    /**
     * Eleven topics give the low 11 bits, 0x7FF; every stored mask is ANDed with it.
     */
    public static final long ALL = (1L << TOPICS.length) - 1L;
    /**
     * Must equal the index of "controls" in TOPICS.
     */
    public static final int CONTROLS = 10;
    public static final long INTRO = 1L << CONTROLS;
    /**
     * Display time of a card, counted only on visible ticks.
     */
    public static final int VISIBLE_TICKS = 400;

    private static final Set<String> VEHICLE_PARTS = Set.of(
            "wheel", "motor", "large_motor", "repair_tool",
            "small_battery_pack", "medium_battery_pack", "large_battery_pack");

    private long seen, available;
    private boolean disabled;
    /**
     * current is -1 when no card is shown; gap counts down visible ticks before the next card, so
     * the first card waits 40.
     */
    private int current = -1, ticks, gap = 40, mainTopic = -1, offTopic = -1;

    public static boolean valid(int topic)
    {
        return topic >= 0 && topic < TOPICS.length;
    }

    public void sync(long syncedSeen, long syncedAvailable, boolean syncedDisabled)
    {
        // seen only ever grows here, while available is replaced outright.
        seen = (seen | syncedSeen) & ALL;
        available = syncedAvailable & ALL;
        disabled = syncedDisabled;
        // Disabling hides any card at once; tick returns -1 while disabled.
        if (disabled)
        {
            current = -1;
            ticks = 0;
        }
    }

    public int current()
    {
        return current;
    }

    public int ticks()
    {
        return ticks;
    }

    public boolean disabled()
    {
        return disabled;
    }

    public long seen()
    {
        return seen;
    }

    public void setHeldTopics(int main, int off)
    {
        mainTopic = main;
        offTopic = off;
        // A held-item card closes once neither hand holds its topic, while the intro card is never
        // cut short. The short gap of 5 lets the card for a newly held item follow quickly.
        if (current >= 0 && current != CONTROLS && current != heldCandidate())
        {
            current = -1;
            ticks = 0;
            gap = 5;
        }
    }

    // Topics 3 to 9 are triggered by held items
    private boolean pendingHeld(int topic)
    {
        return topic >= 3 && topic < CONTROLS
                && (available & ~seen & (1L << topic)) != 0;
    }

    /**
     * The main hand wins. A hand still holding the current topic keeps it even though it was
     * marked seen when the card started.
     */
    private int heldCandidate()
    {
        if ((mainTopic == current || pendingHeld(mainTopic)) && mainTopic >= 0) return mainTopic;
        if ((offTopic == current || pendingHeld(offTopic)) && offTopic >= 0) return offTopic;
        return -1;
    }

    public int tick(boolean visible)
    {
        if (!visible || disabled) return -1;
        // When idle, the gap must reach 0 before a card is chosen.
        if (current < 0)
        {
            if (gap > 0)
            {
                gap--;
                return -1;
            }
            current = (available & ~seen & INTRO) != 0 ? CONTROLS : heldCandidate();
            if (current >= 0)
            {
                ticks = 0;
                // Marked seen as the card starts, so it never shows again even if it closes early.
                seen |= 1L << current;
                return current;
            }
            return -1;
        }
        // After 400 visible ticks the card closes through dismiss.
        if (++ticks < VISIBLE_TICKS) return -1;
        return dismiss();
    }

    public int dismiss()
    {
        if (!valid(current)) return -1;
        int topic = current, known = (seen & (1L << topic)) != 0 ? 1 : 0;
        seen |= 1L << topic;
        current = -1;
        ticks = 0;
        // A dismissed card is followed by a 20-tick pause.
        gap = 20;
        // Returns the topic only if it was unseen before this call; a card that started in tick is
        // already seen, so this returns -1.
        return known != 0 ? -1 : topic;
    }

    /**
     * Exact item ids come first; the melee flag applies only when no id matched.
     */
    public static int classify(String item, boolean meleeModifier)
    {
        if (item.equals("tacz:modern_kinetic_gun")) return 3;
        if (item.equals("survival_instinct:bandage") || item.equals("survival_instinct:homemade_bandage")) return 5;
        if (item.equals("backpacked:backpack")) return 6;
        if (item.equals("flashlightmod:flashlight") || item.equals("flashlightmod:battery")) return 7;
        // 14 is the length of "superbwarfare:", so the rest of the id is looked up in
        // VEHICLE_PARTS.
        if (item.startsWith("superbwarfare:") && VEHICLE_PARTS.contains(item.substring(14))) return 8;
        if (item.equals("lrtactical:consumable")) return 9;
        return meleeModifier ? 4 : -1;
    }
}
