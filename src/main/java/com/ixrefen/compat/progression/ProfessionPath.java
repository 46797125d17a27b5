/*
 * Lists the skill paths: eight constants, two each for the doctor, thief, police and miner
 * professions, with none for the others. Each path holds an id, a title, its owning Profession and
 * six texts forming three tiers of title and effect pairs. requiredGains sets the threshold for
 * each tier, and byId maps stored ids back to constants. The ids are the same strings
 * ProfessionAbilities passes to ready().
 */
package com.ixrefen.compat.progression;

import com.ixrefen.compat.revision149.LocaleText;

public enum ProfessionPath {
    /**
     * Every text is looked up through LocaleText.text once, when the enum is first initialized, so
     * the values are fixed for that class load. The six skill strings after the owner are in tier
     * order: title 1, effect 1, title 2, effect 2, title 3, effect 3.
     */
    DOCTOR_FIELD("doctor_field", LocaleText.text("afterfall.locale149.5a895071f631cd"), Profession.DOCTOR,
            LocaleText.text("afterfall.locale149.8109fec423d8cf"), LocaleText.text("afterfall.locale149.9e800894749ec6"),
            LocaleText.text("afterfall.locale149.347295ff3e35f8"), LocaleText.text("afterfall.locale149.2ca91ead18911c"),
            LocaleText.text("afterfall.locale149.a44daa5e28c1ad"), LocaleText.text("afterfall.locale149.76ac48d558fa33")),
    DOCTOR_CLINICAL("doctor_clinical", LocaleText.text("afterfall.locale149.7ccf82a9887579"), Profession.DOCTOR,
            LocaleText.text("afterfall.locale149.1d00958922632f"), LocaleText.text("afterfall.locale149.637a6cab5de18a"),
            LocaleText.text("afterfall.locale149.d01cf8917c2d20"), LocaleText.text("afterfall.locale149.294d5cb5052fdf"),
            LocaleText.text("afterfall.locale149.eca5fc2c9be7e1"), LocaleText.text("afterfall.locale149.a2a4589701bcdc")),
    THIEF_SHADOW("thief_shadow", LocaleText.text("afterfall.locale149.0204af1cc4c3a0"), Profession.THIEF,
            LocaleText.text("afterfall.locale149.7cb4b2176eecf6"), LocaleText.text("afterfall.locale149.ab1a610fe56b69"),
            LocaleText.text("afterfall.locale149.6cde5379bf6709"), LocaleText.text("afterfall.locale149.79f0a0583d245e"),
            LocaleText.text("afterfall.locale149.037c968467aa3f"), LocaleText.text("afterfall.locale149.eaab4f0d489481")),
    THIEF_SCAVENGER("thief_scavenger", LocaleText.text("afterfall.locale149.391b4e14a6ac07"), Profession.THIEF,
            LocaleText.text("afterfall.locale149.638cadb38ca789"), LocaleText.text("afterfall.locale149.9248061be42f7e"),
            LocaleText.text("afterfall.locale149.cd4c75ff21503a"), LocaleText.text("afterfall.locale149.e7bcd8d3c163ab"),
            LocaleText.text("afterfall.locale149.e0c3d922cd87ef"), LocaleText.text("afterfall.locale149.ae69f9f4338844")),
    POLICE_ASSAULT("police_assault", LocaleText.text("afterfall.locale149.dc5520573a9f4e"), Profession.POLICE,
            LocaleText.text("afterfall.locale149.a8e45961c75059"), LocaleText.text("afterfall.locale149.db16775e8b9087"),
            LocaleText.text("afterfall.locale149.4e3e728a0f6326"), LocaleText.text("afterfall.locale149.d9cfbdf89f3c1d"),
            LocaleText.text("afterfall.locale149.1d4b99e86b04e5"), LocaleText.text("afterfall.locale149.25cebceba549fe")),
    POLICE_MARKSMAN("police_marksman", LocaleText.text("afterfall.locale149.f0b6d4147d62b3"), Profession.POLICE,
            LocaleText.text("afterfall.locale149.4f2a6b08d94a61"), LocaleText.text("afterfall.locale149.0f1ba91e750143"),
            LocaleText.text("afterfall.locale149.d0c5bf5c48fea3"), LocaleText.text("afterfall.locale149.239f85f4a33554"),
            LocaleText.text("afterfall.locale149.94f73dfec8a797"), LocaleText.text("afterfall.locale149.68ec74e1aefb6a")),
    MINER_EXCAVATOR("miner_excavator", LocaleText.text("afterfall.locale149.2903c3cb68c44a"), Profession.MINER,
            LocaleText.text("afterfall.locale149.3fac1675b2c3f4"), LocaleText.text("afterfall.locale149.d3d1f5df907893"),
            LocaleText.text("afterfall.locale149.597c1c8ffa6280"), LocaleText.text("afterfall.locale149.a4261b37c6e97c"),
            LocaleText.text("afterfall.locale149.346f6de16ba049"), LocaleText.text("afterfall.locale149.068b025e3375f0")),
    MINER_BREAKER("miner_breaker", LocaleText.text("afterfall.locale149.719e60e92b1f3d"), Profession.MINER,
            LocaleText.text("afterfall.locale149.506c025930b0a7"), LocaleText.text("afterfall.locale149.07c8d23e0b9f11"),
            LocaleText.text("afterfall.locale149.e8901bf272a89d"), LocaleText.text("afterfall.locale149.12610b7c420e95"),
            LocaleText.text("afterfall.locale149.5d826f3d600533"), LocaleText.text("afterfall.locale149.1e83fa7d284c08"));

    private final String id; private final String title; private final Profession owner;
    private final String[] skills;
    /**
     * Skills are stored flat, with the title at (tier-1)*2 and the effect at the next index, so
     * tier 2 reads indices 2 and 3. Tiers outside 1..3 return "" instead of throwing. title()
     * passes the stored text through LocaleText.resolve on every call, while the skill texts are
     * returned as stored. requiredGains gives 2, 6 and 12 for tiers 1 to 3, and Integer.MAX_VALUE
     * for any other tier so no count can reach it.
     */
    ProfessionPath(String id, String title, Profession owner, String... skills) { this.id = id; this.title = title; this.owner = owner; this.skills = skills.clone(); } public String id() { return id; } public String title() { return LocaleText.resolve(title); } public Profession owner() { return owner; } public String skillTitle(int tier) { return validTier(tier) ? skills[(tier - 1) * 2] : ""; } public String skillEffect(int tier) { return validTier(tier) ? skills[(tier - 1) * 2 + 1] : ""; } public int requiredGains(int tier) { return switch (tier) { case 1 -> 2; case 2 -> 6; case 3 -> 12; default -> Integer.MAX_VALUE; }; } private static boolean validTier(int tier) { return tier >= 1 && tier <= 3; }
    public static ProfessionPath byId(String id) {
        if (id == null) return null;
        // The match is exact, and a null or unknown id returns null.
        for (ProfessionPath path : values()) if (path.id.equals(id)) return path;
        return null;
    }
}
