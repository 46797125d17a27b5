/*
 * Static tables that map parkour action names to the key-binding ids that trigger them and to
 * whether they need empty hands; ControlHints reads them to fill guidance text. ACTIONS lists the
 * 24 known names, and keys has a case for every one of them.
 */
package com.ixrefen.compat.revision127;

import java.util.List;
import java.util.Set;

public final class Controls {
    public static final List<String> ACTIONS = List.of(
            "fast_run", "fast_swim", "crawl", "slide", "hang_on", "hang_down", "dodge", "climb_up", "castaway",
            "trick_jump", "slide_down", "breakfall", "horizontal_wall_run", "charge_jump", "wall_jump", "hide_in_block",
            "ride_zipline", "wall_run", "pole_climb", "long_jump", "vault", "dive", "skydive", "grapple");

    /**
     * Keys come back in a fixed order because ControlHints passes them as positional format
     * arguments, so reordering a list shifts the placeholders in the translated text. An unknown
     * action yields an empty list, and a null action makes the string switch throw
     * NullPointerException.
     */
    public static List<String> keys(String action) {
        return switch (action) {
            case "fast_run" -> List.of("key.forward");
            case "fast_swim" -> List.of("key.parcool.fast_move");
            case "dive" -> List.of("key.jump", "key.parcool.crawl");
            case "skydive" -> List.of("key.jump");
            case "crawl", "slide" -> List.of("key.parcool.crawl");
            case "hide_in_block" -> List.of("key.sneak", "key.parcool.hide_in_block");
            case "dodge" -> List.of("key.parcool.dodge");
            case "breakfall" -> List.of("key.parcool.breakfall", "key.forward");
            case "slide_down" -> List.of("key.parcool.slide_down");
            case "horizontal_wall_run" -> List.of("key.parcool.horizontal_wall_run");
            case "hang_on" -> List.of("key.parcool.hang");
            case "hang_down", "ride_zipline" -> List.of("key.parcool.hang", "key.jump");
            case "pole_climb" -> List.of("key.parcool.hang", "key.forward", "key.back");
            case "climb_up", "wall_jump" -> List.of("key.jump");
            case "castaway" -> List.of("key.back", "key.jump");
            case "trick_jump" -> List.of("key.jump", "key.forward", "key.back");
            case "wall_run" -> List.of("key.parcool.hang", "key.jump");
            case "vault" -> List.of("key.parcool.hang");
            case "charge_jump" -> List.of("key.sneak", "key.jump");
            case "long_jump" -> List.of("key.sneak");
            case "grapple" -> List.of("key.attack");
            default -> List.of();
        };
    }

    /**
     * True for eight actions, all of them in ACTIONS. The set is built on every call, and Set.of
     * rejects a null lookup with NullPointerException rather than returning false.
     */
    public static boolean needsEmptyHands(String action) {
        return Set.of("hang_on", "hang_down", "slide_down", "horizontal_wall_run", "wall_run", "pole_climb", "climb_up",
                "ride_zipline").contains(action);
    }

    /**
     * No instances; every member is static.
     */
    private Controls() {
    }
}
