// Stand-in for tacz_sewv's UnitCorpseAppearance: faction, role folder and variant, encoded in a corpse profile name.
package com.neoalive.tacz_sewv.util;

public record UnitCorpseAppearance(String factionKey, String roleFolder, int variant) {
    private static final String PREFIX = "unit|";

    public String encodedName() { return PREFIX + factionKey + "|" + roleFolder + "|" + variant; }

    /** Null when the name was not produced by encodedName. */
    public static UnitCorpseAppearance parseEncodedName(String name) {
        if (name == null || !name.startsWith(PREFIX)) return null;
        String[] parts = name.substring(PREFIX.length()).split("\\|", -1);
        if (parts.length != 3 || parts[0].isEmpty()) return null;
        try {
            return new UnitCorpseAppearance(parts[0], parts[1], Integer.parseInt(parts[2]));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
