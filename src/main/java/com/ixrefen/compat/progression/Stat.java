/*
 * Defines the seven stats that own progression trees, each holding the value LocaleText.text
 * returned for a title and for a description; title() and description() pass that stored value to
 * LocaleText.resolve on every call rather than caching resolved text.
 */
package com.ixrefen.compat.progression;

import com.ixrefen.compat.revision149.LocaleText;

/**
 * StatTreeNode checks its per-stat node counts by this enum's ordinal, so reordering, inserting or
 * removing constants here breaks its class loading unless that counts array changes too.
 */
public enum Stat {
    ENDURANCE(LocaleText.text("afterfall.locale149.98c8abf84e23ff"), LocaleText.text("afterfall.locale149.43ca74e53541b9")),
    CONDITION(LocaleText.text("afterfall.locale149.d04ee91a02df7b"), LocaleText.text("afterfall.locale149.021d59a5823165")),
    AGILITY(LocaleText.text("afterfall.locale149.49796694dc6770"), LocaleText.text("afterfall.locale149.fbf1e16d1214f4")),
    STRENGTH(LocaleText.text("afterfall.locale149.63ee3a1b965a7b"), LocaleText.text("afterfall.locale149.93f063c964a2c7")),
    LOOTING(LocaleText.text("afterfall.locale149.07bd89a700f1e1"), LocaleText.text("afterfall.locale149.ef07a98656dcca")),
    MEDICINE(LocaleText.text("afterfall.locale149.c4d3d42ed3a4f2"), LocaleText.text("afterfall.locale149.1578bbddc81b6c")),
    MARKSMANSHIP(LocaleText.text("afterfall.locale149.03f000fc6e8f2b"), LocaleText.text("afterfall.locale149.6c49904b71e37c"));

    private final String title;
    private final String description;

    Stat(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String title() {
        return LocaleText.resolve(title);
    }

    public String description() {
        return LocaleText.resolve(description);
    }
}
