/*
 * Describes each profession's fixed data and resolves its display text. Each data item is an id, a
 * title and description key, a color, a row of seven base stat values and a starter kit. The
 * constructor derives the keys from the two uid strings or from the id, picks a fallback title,
 * and appends water and bandages to the kit. title() and description() send "afterfall.locale149."
 * keys to LocaleText and any other key to the game's Language lookup. byId and titleForId map
 * stored id strings back to constants.
 */
package com.ixrefen.compat.progression;

import com.ixrefen.compat.revision149.LocaleText;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.locale.Language;

public enum Profession {
    /**
     * Each int array is read by base(Stat) at the stat's ordinal, so its order must follow the
     * declaration order of Stat's constants.
     */
    DOCTOR("doctor", "24669ff48290c1", "3fb4527e85825f", -7123131, new int[]{5, 5, 4, 3, 7, 16, 3}, item("survival_instinct:bandage", 5), item("minecraft:honey_bottle", 1)),
    THIEF("thief", "2fd478c88ca0e8", "30f561fc226f19", -8035532, new int[]{4, 6, 13, 3, 11, 3, 3}, item("minecraft:leather_boots", 1), item("minecraft:string", 5), item("minecraft:wooden_sword", 1)),
    /**
     * Only the police kit carries a non-empty variant, which ProfessionSetup.stack writes into the
     * gun and ammo NBT.
     */
    POLICE("police", "02ce407401a220", "eb4fcf7cbfb421", -12227712, new int[]{8, 7, 5, 7, 3, 3, 10}, new KitItem("tacz:modern_kinetic_gun", 1, "tacz:glock_17"), new KitItem("tacz:ammo", 12, "tacz:9mm")),
    /**
     * With null uids, both keys are built from the id under "afterfall.profession.", and the
     * fallback title below is used when the language has no entry.
     */
    MINER("miner", null, null, -10918051, new int[]{8, 8, 3, 13, 5, 3, 3}, item("minecraft:stone_pickaxe", 1), item("minecraft:stone_axe", 1), item("minecraft:torch", 8)),
    HUNTER("hunter", null, null, -11375549, new int[]{5, 10, 6, 4, 4, 3, 11}, item("minecraft:bow", 1), item("minecraft:arrow", 10), item("minecraft:cooked_beef", 2)),
    ATHLETE("athlete", null, null, -6010830, new int[]{12, 13, 6, 3, 3, 3, 3}, item("faz_roleplay_plus:blue_shoes_boots", 1), item("minecraft:dried_kelp", 5)),
    CLIMBER("climber", null, null, -11245700, new int[]{10, 7, 12, 4, 4, 3, 3}, item("minecraft:ladder", 10), item("minecraft:leather_boots", 1), item("minecraft:torch", 4)),
    WAREHOUSE_WORKER("warehouse_worker", null, null, -7904723, new int[]{6, 6, 4, 9, 12, 3, 3}, item("backpacked:backpack", 1), item("survival_instinct:hand_hammer", 1), item("minecraft:string", 5));

    public record KitItem(String id, int count, String variant) {}
    private final String id;
    private final String titleKey;
    private final String descriptionKey;
    private final String titleFallback;
    private final int color;
    private final int[] bases;
    private final List<KitItem> kit;

    Profession(String id, String titleUid, String descriptionUid, int color, int[] bases, KitItem... starter) {
        this.id = id;
        // The miner's keys and fallback use "worker", e.g. MINER gives
        // "afterfall.profession.worker.title" with fallback "Worker".
        String locale = id.equals("miner") ? "worker" : id;
        // Both keys choose their form by testing descriptionUid alone, so a constant must pass
        // both uids or neither.
        this.titleKey = descriptionUid == null
                ? "afterfall.profession." + locale + ".title"
                : "afterfall.locale149." + titleUid;
        this.descriptionKey = descriptionUid == null
                ? "afterfall.profession." + locale + ".description"
                : "afterfall.locale149." + descriptionUid;
        this.titleFallback = switch (locale) {
            case "worker" -> "Worker";
            case "hunter" -> "Hunter";
            case "athlete" -> "Athlete";
            case "climber" -> "Climber";
            case "warehouse_worker" -> "Warehouse Worker";
            // For doctor, thief and police this raw id is never shown by title(), because their
            // keys take the LocaleText branch.
            default -> id;
        };
        this.color = color;
        // The array is cloned so later changes to the caller's array cannot alter the stored
        // bases.
        this.bases = bases.clone();
        ArrayList<KitItem> gear = new ArrayList<>(List.of(starter));
        // Every kit ends with bottles of water, three for the athlete and two for the others, plus
        // two bandages unless the profession is the doctor, whose starter list already holds five.
        // DOCTOR's kit is therefore bandage 5, honey bottle 1, water 2.
        gear.add(item("survival_instinct:bottle_of_water", id.equals("athlete") ? 3 : 2));
        if (!id.equals("doctor")) gear.add(item("survival_instinct:bandage", 2));
        // The copy is unmodifiable, so callers of kit() cannot change it.
        this.kit = List.copyOf(gear);
    }

    public String id() { return id; }
    public String title() { return titleKey.startsWith("afterfall.locale149.") ? LocaleText.text(titleKey) : Language.m_128107_().m_118919_(titleKey, titleFallback); }
    public String description() { return descriptionKey.startsWith("afterfall.locale149.") ? LocaleText.text(descriptionKey) : Language.m_128107_().m_118919_(descriptionKey, ""); }
    /**
     * A null stat yields a neutral 5 instead of indexing the array.
     */
    public int base(Stat stat) { return stat == null ? 5 : bases[stat.ordinal()]; }
    public int color() { return color; }
    public List<KitItem> kit() { return kit; }

    public static Profession byId(String value) {
        if (value == null) return null;
        // The match is exact and case-sensitive, and an unknown id returns null.
        for (Profession profession : values()) if (profession.id.equals(value)) return profession;
        return null;
    }

    public static String titleForId(String value) {
        Profession profession = byId(value);
        // Null or unknown ids fall back to one fixed LocaleText key instead of failing.
        return profession == null ? LocaleText.text("afterfall.locale149.47636bfd4e52b0") : profession.title();
    }

    private static KitItem item(String id, int count) { return new KitItem(id, count, ""); }
}
