/*
 * Fixed list of item IDs from two namespaces that count as medical, checked by exact string match;
 * contains returns false for null.
 */
package com.ixrefen.compat.progression.effects;

import java.util.Set;

public final class MedicalItems {
    /**
     * Set.of builds an immutable set and throws at class initialisation if an ID is listed twice.
     */
    private static final Set<String> IDS = Set.of(
            "survival_instinct:bandage",
            "survival_instinct:homemade_bandage",
            "survival_instinct:morphine_syringe",
            "survival_instinct:morphine_injector",
            "survival_instinct:medkit_bag",
            "survival_instinct:survival_medkit",
            "survival_instinct:blood_syringe",
            "survival_instinct:analgesic",
            "survival_instinct:antibiotics",
            "firstaid:bandage",
            "firstaid:plaster",
            "firstaid:morphine"
    );

    private MedicalItems() {
    }

    public static boolean contains(String itemId) {
        return itemId != null && IDS.contains(itemId);
    }
}
