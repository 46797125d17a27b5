/*
 * Builds a fixed skill tree per Stat, where each constant names its stat, a branch (-1 for the
 * core), a depth, a title key, the Effect it raises and a per-rank coefficient. The static block
 * indexes constants by a generated id and groups them per stat. It rejects duplicate ids, wrong
 * counts and wrong order, so prerequisite() can find nodes by list position. Instance methods then
 * derive display text, unlock level, the prerequisite node and the bonus for a rank, while cap()
 * gives a fixed value per Effect.
 */
package com.ixrefen.compat.progression;

import com.ixrefen.compat.revision149.LocaleText;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Constants must stay grouped by stat, with the core first and then each branch's depths 1, 2 and
 * 3 in sequence; any other layout, or two constants with the same stat, scope and depth, makes
 * class initialisation throw.
 */
public enum StatTreeNode {
    ENDURANCE_CORE(Stat.ENDURANCE, -1, 0, "core", LocaleText.text("afterfall.locale149.cba7d0b4714883"), Effect.HEALTH, 0.01),
    ENDURANCE_HEALTH_1(Stat.ENDURANCE, 0, 1, "health", LocaleText.text("afterfall.locale149.8e953266de0cae"), Effect.HEALTH, 0.01),
    ENDURANCE_HEALTH_2(Stat.ENDURANCE, 0, 2, "health", LocaleText.text("afterfall.locale149.521d3bc94f1866"), Effect.HEALTH, 0.015),
    ENDURANCE_HEALTH_3(Stat.ENDURANCE, 0, 3, "health", LocaleText.text("afterfall.locale149.5adaad24f469ce"), Effect.HEALTH, 0.02),
    ENDURANCE_REGENERATION_1(Stat.ENDURANCE, 1, 1, "regeneration", LocaleText.text("afterfall.locale149.48f6a8d5688b0c"), Effect.SELF_REGEN, 0.0002),
    ENDURANCE_REGENERATION_2(Stat.ENDURANCE, 1, 2, "regeneration", LocaleText.text("afterfall.locale149.15fc1daebbdc07"), Effect.SELF_REGEN, 0.0003),
    ENDURANCE_REGENERATION_3(Stat.ENDURANCE, 1, 3, "regeneration", LocaleText.text("afterfall.locale149.35de2da495048b"), Effect.SELF_REGEN, 0.0005),
    ENDURANCE_RESISTANCE_1(Stat.ENDURANCE, 2, 1, "resistance", LocaleText.text("afterfall.locale149.c35070bce1f554"), Effect.RESISTANCE, 0.01),
    ENDURANCE_RESISTANCE_2(Stat.ENDURANCE, 2, 2, "resistance", LocaleText.text("afterfall.locale149.cfcd1f3d6aeb18"), Effect.RESISTANCE, 0.015),
    ENDURANCE_RESISTANCE_3(Stat.ENDURANCE, 2, 3, "resistance", LocaleText.text("afterfall.locale149.4e7a8d6e47f634"), Effect.RESISTANCE, 0.02),

    CONDITION_CORE(Stat.CONDITION, -1, 0, "core", LocaleText.text("afterfall.locale149.e3680d2672353c"), Effect.ENERGY, 0.01),
    CONDITION_SPRINT_1(Stat.CONDITION, 0, 1, "sprint", LocaleText.text("afterfall.locale149.83bac7ec86324f"), Effect.SPRINT_SPEED, 0.005),
    CONDITION_SPRINT_2(Stat.CONDITION, 0, 2, "sprint", LocaleText.text("afterfall.locale149.eff029d80fd4ca"), Effect.SPRINT_SPEED, 0.0075),
    CONDITION_SPRINT_3(Stat.CONDITION, 0, 3, "sprint", LocaleText.text("afterfall.locale149.5f73bd4976d620"), Effect.SPRINT_SPEED, 0.01),
    CONDITION_LANDING_1(Stat.CONDITION, 1, 1, "landing", LocaleText.text("afterfall.locale149.0af2ab54bbd9f2"), Effect.FALL_RESISTANCE, 0.015),
    CONDITION_LANDING_2(Stat.CONDITION, 1, 2, "landing", LocaleText.text("afterfall.locale149.832e07534a56cd"), Effect.FALL_RESISTANCE, 0.02),
    CONDITION_LANDING_3(Stat.CONDITION, 1, 3, "landing", LocaleText.text("afterfall.locale149.a4dc8f27971d49"), Effect.FALL_RESISTANCE, 0.025),
    CONDITION_ENERGY_1(Stat.CONDITION, 2, 1, "energy", LocaleText.text("afterfall.locale149.309aa859701c99"), Effect.ENERGY, 0.01),
    CONDITION_ENERGY_2(Stat.CONDITION, 2, 2, "energy", LocaleText.text("afterfall.locale149.b7859278f81ec0"), Effect.ENERGY, 0.015),
    CONDITION_ENERGY_3(Stat.CONDITION, 2, 3, "energy", LocaleText.text("afterfall.locale149.4fcb8732d02a1f"), Effect.ENERGY, 0.02),
    CONDITION_SUPPLIES_1(Stat.CONDITION, 3, 1, "supplies", LocaleText.text("afterfall.locale149.8cc1e87b7eef3f"), Effect.FOOD, 0.01),
    CONDITION_SUPPLIES_2(Stat.CONDITION, 3, 2, "supplies", LocaleText.text("afterfall.locale149.44dbf4f90d66b3"), Effect.FOOD, 0.015),
    CONDITION_SUPPLIES_3(Stat.CONDITION, 3, 3, "supplies", LocaleText.text("afterfall.locale149.e813fede70be99"), Effect.FOOD, 0.02),

    /**
     * No AGILITY constants sit between CONDITION and STRENGTH; that stat's expected count of 0 in
     * the static block allows this.
     */
    STRENGTH_CORE(Stat.STRENGTH, -1, 0, "core", LocaleText.text("afterfall.locale149.0a12873a111313"), Effect.MELEE, 0.01),
    STRENGTH_IMPACT_1(Stat.STRENGTH, 0, 1, "impact", LocaleText.text("afterfall.locale149.c2192fa89d39ab"), Effect.MELEE, 0.01),
    STRENGTH_IMPACT_2(Stat.STRENGTH, 0, 2, "impact", LocaleText.text("afterfall.locale149.506c025930b0a7"), Effect.MELEE, 0.015),
    STRENGTH_IMPACT_3(Stat.STRENGTH, 0, 3, "impact", LocaleText.text("afterfall.locale149.ccd6b3a7c4ff2e"), Effect.MELEE, 0.02),
    STRENGTH_SPEED_1(Stat.STRENGTH, 1, 1, "speed", LocaleText.text("afterfall.locale149.9b1d88d8cacb30"), Effect.ATTACK_SPEED, 0.01),
    STRENGTH_SPEED_2(Stat.STRENGTH, 1, 2, "speed", LocaleText.text("afterfall.locale149.0701f36c888548"), Effect.ATTACK_SPEED, 0.015),
    STRENGTH_SPEED_3(Stat.STRENGTH, 1, 3, "speed", LocaleText.text("afterfall.locale149.f411885897d707"), Effect.ATTACK_SPEED, 0.02),
    STRENGTH_DURABILITY_1(Stat.STRENGTH, 2, 1, "durability", LocaleText.text("afterfall.locale149.f3d3defe5a34a0"), Effect.DURABILITY, 0.01),
    STRENGTH_DURABILITY_2(Stat.STRENGTH, 2, 2, "durability", LocaleText.text("afterfall.locale149.90b0774bb13c3e"), Effect.DURABILITY, 0.015),
    STRENGTH_DURABILITY_3(Stat.STRENGTH, 2, 3, "durability", LocaleText.text("afterfall.locale149.dc8add99ff3dcc"), Effect.DURABILITY, 0.02),
    STRENGTH_MINING_1(Stat.STRENGTH, 3, 1, "mining", LocaleText.text("afterfall.locale149.2903c3cb68c44a"), Effect.MINING, 0.015),
    STRENGTH_MINING_2(Stat.STRENGTH, 3, 2, "mining", LocaleText.text("afterfall.locale149.2c0e2edae6780f"), Effect.MINING, 0.02),
    STRENGTH_MINING_3(Stat.STRENGTH, 3, 3, "mining", LocaleText.text("afterfall.locale149.461bfc9a46881a"), Effect.MINING, 0.025),

    LOOTING_CORE(Stat.LOOTING, -1, 0, "core", LocaleText.text("afterfall.locale149.a43f6c28d46214"), Effect.LOOT_CHANCE, 0.005),
    LOOTING_FINDINGS_1(Stat.LOOTING, 0, 1, "findings", LocaleText.text("afterfall.locale149.638cadb38ca789"), Effect.LOOT_CHANCE, 0.01),
    LOOTING_FINDINGS_2(Stat.LOOTING, 0, 2, "findings", LocaleText.text("afterfall.locale149.1d87e1c4de97aa"), Effect.LOOT_CHANCE, 0.015),
    LOOTING_FINDINGS_3(Stat.LOOTING, 0, 3, "findings", LocaleText.text("afterfall.locale149.391b4e14a6ac07"), Effect.LOOT_CHANCE, 0.02),
    LOOTING_QUANTITY_1(Stat.LOOTING, 1, 1, "quantity", LocaleText.text("afterfall.locale149.4d5d4bedc7c86d"), Effect.LOOT_AMOUNT, 0.02),
    LOOTING_QUANTITY_2(Stat.LOOTING, 1, 2, "quantity", LocaleText.text("afterfall.locale149.393414e99a98b8"), Effect.LOOT_AMOUNT, 0.025),
    LOOTING_QUANTITY_3(Stat.LOOTING, 1, 3, "quantity", LocaleText.text("afterfall.locale149.ffce7ca194c6b8"), Effect.LOOT_AMOUNT, 0.03),
    LOOTING_STUDY_1(Stat.LOOTING, 2, 1, "study", LocaleText.text("afterfall.locale149.cd4c75ff21503a"), Effect.BOOK_XP, 0.02),
    LOOTING_STUDY_2(Stat.LOOTING, 2, 2, "study", LocaleText.text("afterfall.locale149.d0dcf17e95ead8"), Effect.BOOK_XP, 0.025),
    LOOTING_STUDY_3(Stat.LOOTING, 2, 3, "study", LocaleText.text("afterfall.locale149.399b5148249e3d"), Effect.BOOK_XP, 0.03),

    MEDICINE_CORE(Stat.MEDICINE, -1, 0, "core", LocaleText.text("afterfall.locale149.5a065aec60778f"), Effect.MEDICAL, 0.01),
    MEDICINE_HEALING_1(Stat.MEDICINE, 0, 1, "healing", LocaleText.text("afterfall.locale149.31e7bb3ab4edb2"), Effect.MEDICAL, 0.01),
    MEDICINE_HEALING_2(Stat.MEDICINE, 0, 2, "healing", LocaleText.text("afterfall.locale149.080ab9cba161c9"), Effect.MEDICAL, 0.015),
    MEDICINE_HEALING_3(Stat.MEDICINE, 0, 3, "healing", LocaleText.text("afterfall.locale149.19a269b0af4b32"), Effect.MEDICAL, 0.02),
    MEDICINE_DURATION_1(Stat.MEDICINE, 1, 1, "duration", LocaleText.text("afterfall.locale149.347295ff3e35f8"), Effect.MEDICAL_DURATION, 0.015),
    MEDICINE_DURATION_2(Stat.MEDICINE, 1, 2, "duration", LocaleText.text("afterfall.locale149.548c6a8a8af5de"), Effect.MEDICAL_DURATION, 0.02),
    MEDICINE_DURATION_3(Stat.MEDICINE, 1, 3, "duration", LocaleText.text("afterfall.locale149.3318c7a11f421f"), Effect.MEDICAL_DURATION, 0.025),
    MEDICINE_BANDAGE_1(Stat.MEDICINE, 2, 1, "bandage", LocaleText.text("afterfall.locale149.be8d8b27596509"), Effect.BANDAGE_SPEED, 0.01),
    MEDICINE_BANDAGE_2(Stat.MEDICINE, 2, 2, "bandage", LocaleText.text("afterfall.locale149.56f1ad9295b227"), Effect.BANDAGE_SPEED, 0.015),
    MEDICINE_BANDAGE_3(Stat.MEDICINE, 2, 3, "bandage", LocaleText.text("afterfall.locale149.a4d1f394c88478"), Effect.BANDAGE_SPEED, 0.02),

    MARKSMANSHIP_CORE(Stat.MARKSMANSHIP, -1, 0, "core", LocaleText.text("afterfall.locale149.3da93868410f42"), Effect.RECOIL, 0.01),
    MARKSMANSHIP_RECOIL_1(Stat.MARKSMANSHIP, 0, 1, "recoil", LocaleText.text("afterfall.locale149.cf3925aea6e72c"), Effect.RECOIL, 0.01),
    MARKSMANSHIP_RECOIL_2(Stat.MARKSMANSHIP, 0, 2, "recoil", LocaleText.text("afterfall.locale149.12b7246a1135a6"), Effect.RECOIL, 0.015),
    MARKSMANSHIP_RECOIL_3(Stat.MARKSMANSHIP, 0, 3, "recoil", LocaleText.text("afterfall.locale149.9daff116715a1e"), Effect.RECOIL, 0.02),
    MARKSMANSHIP_RELOAD_1(Stat.MARKSMANSHIP, 1, 1, "reload", LocaleText.text("afterfall.locale149.a8e45961c75059"), Effect.RELOAD, 0.01),
    MARKSMANSHIP_RELOAD_2(Stat.MARKSMANSHIP, 1, 2, "reload", LocaleText.text("afterfall.locale149.74e7bc61a1aa99"), Effect.RELOAD, 0.015),
    MARKSMANSHIP_RELOAD_3(Stat.MARKSMANSHIP, 1, 3, "reload", LocaleText.text("afterfall.locale149.b93ab0317a9750"), Effect.RELOAD, 0.02),
    MARKSMANSHIP_ACCURACY_1(Stat.MARKSMANSHIP, 2, 1, "accuracy", LocaleText.text("afterfall.locale149.8dd9854913739f"), Effect.ACCURACY, 0.01),
    MARKSMANSHIP_ACCURACY_2(Stat.MARKSMANSHIP, 2, 2, "accuracy", LocaleText.text("afterfall.locale149.e9fc8ec537cdea"), Effect.ACCURACY, 0.015),
    MARKSMANSHIP_ACCURACY_3(Stat.MARKSMANSHIP, 2, 3, "accuracy", LocaleText.text("afterfall.locale149.9fb479a8518483"), Effect.ACCURACY, 0.02),
    MARKSMANSHIP_HANDLING_1(Stat.MARKSMANSHIP, 3, 1, "handling", LocaleText.text("afterfall.locale149.3ca27bdd82b826"), Effect.GUN_PENALTY, 0.015),
    MARKSMANSHIP_HANDLING_2(Stat.MARKSMANSHIP, 3, 2, "handling", LocaleText.text("afterfall.locale149.b43c1e5bd70150"), Effect.GUN_PENALTY, 0.02),
    MARKSMANSHIP_HANDLING_3(Stat.MARKSMANSHIP, 3, 3, "handling", LocaleText.text("afterfall.locale149.df65fa29cff7c3"), Effect.GUN_PENALTY, 0.025);

    /**
     * Maps each generated id to its node; it is wrapped unmodifiable once filled, so lookups after
     * class loading see a fixed set.
     */
    private static final Map<String, StatTreeNode> IDS;
    /**
     * One list per Stat in catalog order, including an empty list for a stat without nodes, so
     * nodes() never returns null for a non-null stat.
     */
    private static final Map<Stat, List<StatTreeNode>> BY_STAT;

    static {
        Map<String, StatTreeNode> ids = new HashMap<>();
        Map<Stat, List<StatTreeNode>> nodes = new EnumMap<>(Stat.class);
        // Every stat gets a list first, so nodes.get below never returns null and a stat with no
        // constants still reaches the size check as an empty list.
        for (Stat stat : Stat.values()) {
            nodes.put(stat, new ArrayList<>());
        }
        for (StatTreeNode node : values()) {
            // Map.put returns the previous value, so a non-null result means two constants built
            // the same id.
            if (ids.put(node.id, node) != null) {
                throw new IllegalStateException("Duplicate node ID");
            }
            nodes.get(node.stat).add(node);
        }
        Map<Stat, List<StatTreeNode>> catalogs = new EnumMap<>(Stat.class);
        // Indexed by Stat.ordinal() in declaration order; each non-zero count is one core plus
        // three nodes per branch, for example 13 = 1 + 3 × 4 branches.
        int[] expectedCounts = new int[] {10, 13, 0, 13, 10, 10, 13};
        for (Stat stat : Stat.values()) {
            List<StatTreeNode> statNodes = nodes.get(stat);
            if (statNodes.size() != expectedCounts[stat.ordinal()]) {
                throw new IllegalStateException("Incorrect catalog size: " + stat);
            }
            // Each catalog must list the core node first, then three nodes per branch in depth order.
            for (int i = 0; i < statNodes.size(); i++) {
                StatTreeNode node = statNodes.get(i);
                // Trace: i = 0 needs branch -1 and depth 0; i = 5 needs branch (5 - 1) / 3 = 1 and
                // depth (5 - 1) % 3 + 1 = 2, so the sixth entry must be branch 1's second node.
                if (node.branch != (i == 0 ? -1 : (i - 1) / 3) || node.depth != (i == 0 ? 0 : (i - 1) % 3 + 1)) {
                    throw new IllegalStateException("Incorrect node order: " + stat);
                }
            }
            // An unmodifiable copy, so callers of nodes() cannot reorder the list that
            // prerequisite() indexes into.
            catalogs.put(stat, List.copyOf(statNodes));
        }
        IDS = Collections.unmodifiableMap(ids);
        BY_STAT = Collections.unmodifiableMap(catalogs);
    }

    private final Stat stat;
    private final int branch;
    private final int depth;
    private final String id;
    private final String title;
    private final Effect effect;
    /**
     * Bonus added per rank as a fraction; description() shows it multiplied by 100.
     */
    private final double coefficient;

    StatTreeNode(Stat stat, int branch, int depth, String scope, String title, Effect effect, double coefficient) {
        this.stat = stat;
        this.branch = branch;
        this.depth = depth;
        this.title = title;
        this.effect = effect;
        this.coefficient = coefficient;
        // Lower-cased stat name, '_', the scope, then '_' and the depth unless depth is 0:
        // ENDURANCE_HEALTH_2 gives "endurance_health_2" and ENDURANCE_CORE gives "endurance_core".
        id = stat.name().toLowerCase(Locale.ROOT) + '_' + scope + (depth == 0 ? "" : '_' + Integer.toString(depth));
    }

    /**
     * Exact, case-sensitive match on the generated id; a null or unknown id gives null rather than
     * an exception.
     */
    public static StatTreeNode byId(String id) {
        return id == null ? null : IDS.get(id);
    }

    /**
     * A null stat gives an empty list; otherwise the unmodifiable catalog is returned, empty for a
     * stat that has no nodes.
     */
    public static List<StatTreeNode> nodes(Stat stat) {
        return stat == null ? List.of() : BY_STAT.get(stat);
    }

    public Stat stat() {
        return stat;
    }

    public int branch() {
        return branch;
    }

    public int depth() {
        return depth;
    }

    public String id() {
        return id;
    }

    /**
     * Resolved on each call, like Stat's texts.
     */
    public String title() {
        return LocaleText.resolve(title);
    }

    public String description() {
        // A switch expression over an enum with no default must name every Effect, so adding an
        // Effect constant stops compilation until it gets a key here and a case in cap().
        String effectKey = switch (effect) {
            case HEALTH -> LocaleText.text("afterfall.locale149.983310d8279669");
            case SELF_REGEN -> LocaleText.text("afterfall.locale149.ae6b4b2e4ee1a4");
            case RESISTANCE -> LocaleText.text("afterfall.locale149.bf21d45b425e91");
            case ENERGY -> LocaleText.text("afterfall.locale149.48e0ffb4b8544e");
            case FOOD -> LocaleText.text("afterfall.locale149.1c4ee5389be766");
            case SPRINT_SPEED -> LocaleText.text("afterfall.locale149.6687c1d87a7ca2");
            case FALL_RESISTANCE -> LocaleText.text("afterfall.locale149.15e8566a2541a8");
            case MELEE -> LocaleText.text("afterfall.locale149.392f39aea732e1");
            case ATTACK_SPEED -> LocaleText.text("afterfall.locale149.29e1e85cef462f");
            case DURABILITY -> LocaleText.text("afterfall.locale149.0203c0b0fe84a4");
            case MINING -> LocaleText.text("afterfall.locale149.825885a24e234d");
            case LOOT_CHANCE -> LocaleText.text("afterfall.locale149.eeb90ba21b4226");
            case LOOT_AMOUNT -> LocaleText.text("afterfall.locale149.c966be8c52b22e");
            case BOOK_XP -> LocaleText.text("afterfall.locale149.dcfe81aa596188");
            case MEDICAL -> LocaleText.text("afterfall.locale149.861e6615cb870d");
            case MEDICAL_DURATION -> LocaleText.text("afterfall.locale149.b987c3e33b3280");
            case BANDAGE_SPEED -> LocaleText.text("afterfall.locale149.8258d824bb32ba");
            case RECOIL -> LocaleText.text("afterfall.locale149.5a6f17719e07ce");
            case RELOAD -> LocaleText.text("afterfall.locale149.da3eeb367f77d7");
            case ACCURACY -> LocaleText.text("afterfall.locale149.ed14cbb054ae35");
            case GUN_PENALTY -> LocaleText.text("afterfall.locale149.d7dbfb30e59f20");
            case WALL_DURATION -> LocaleText.text("afterfall.locale149.49fa1d82993732");
            case PARKOUR_COST -> LocaleText.text("afterfall.locale149.00c3d70c4cee78");
        };
        // Turns the coefficient into a percent with a comma decimal mark: 0.015 gives 1.5 and then
        // "1,5"; 0.01 gives 1 and then "1"; 0.0002 gives 0.02 and then "0,02". toPlainString keeps
        // a stripped result such as 1E+1 from printing in exponent form.
        String percent = BigDecimal.valueOf(coefficient)
                .movePointRight(2)
                .stripTrailingZeros()
                .toPlainString()
                .replace('.', ',');
        // The format key takes the effect's key and the percent string as its two arguments, and
        // the result is then resolved to display text.
        return LocaleText.resolve(LocaleText.format("afterfall.locale149.cbde0d80b80b22", new Object[] {effectKey, percent}));
    }

    public int requiredLevel() {
        // Depths 0 and 1 need level 1, depth 2 needs level 10 and depth 3 needs level 20.
        return depth >= 2 ? depth == 2 ? 10 : 20 : 1;
    }

    public int maxRank() {
        // The same limit clamps the rank in bonus().
        return 5;
    }

    public StatTreeNode prerequisite() {
        // Only the core node, at depth 0, has no prerequisite.
        if (depth == 0) {
            return null;
        }
        // Depth 1 points at the core at index 0; deeper nodes point at the previous depth of their
        // own branch. For CONDITION_ENERGY_3 (branch 2, depth 3) the index is 1 + 6 + 1 = 8, which
        // is CONDITION_ENERGY_2.
        int prerequisiteIndex = depth == 1 ? 0 : 1 + branch * 3 + depth - 2;
        // This index math holds only because the static block enforced core-first,
        // three-per-branch order.
        return BY_STAT.get(stat).get(prerequisiteIndex);
    }

    public int requiredRank() {
        // Equals the depth, so depth-3 nodes return 3 and the core returns 0.
        return depth;
    }

    public double bonus(Effect requestedEffect, int rank) {
        // Asking for any effect other than this node's own effect, or giving a rank of 0 or less,
        // adds nothing.
        if (requestedEffect != effect || rank <= 0) {
            return 0;
        }
        // Ranks above maxRank() count as 5; for example, STRENGTH_MINING_3 at rank 7 gives 0.025 ×
        // 5 = 0.125.
        return coefficient * Math.min(rank, maxRank());
    }

    /**
     * Returns a fixed fraction per Effect on the same scale as the coefficients, and a null effect
     * gives 0; this method does not apply the value itself.
     */
    public static double cap(Effect effect) {
        if (effect == null) {
            return 0;
        }
        return switch (effect) {
            case HEALTH, ENERGY, FOOD, FALL_RESISTANCE, MELEE, MINING, MEDICAL,
                    MEDICAL_DURATION, RECOIL, GUN_PENALTY -> 0.35;
            case SELF_REGEN -> 0.005;
            case RESISTANCE, ATTACK_SPEED, WALL_DURATION, PARKOUR_COST -> 0.25;
            case SPRINT_SPEED -> 0.15;
            case DURABILITY, LOOT_CHANCE, BANDAGE_SPEED, RELOAD, ACCURACY -> 0.3;
            case LOOT_AMOUNT, BOOK_XP -> 0.4;
        };
    }

    /**
     * These are the effects a node can raise; description() and cap() both switch over every
     * constant, so each one needs a case in both methods.
     */
    public enum Effect {
        HEALTH, RESISTANCE, ENERGY, FOOD, WALL_DURATION, PARKOUR_COST, MELEE, MINING, LOOT_CHANCE, BOOK_XP, MEDICAL,
        BANDAGE_SPEED, RECOIL, RELOAD, GUN_PENALTY, SELF_REGEN, SPRINT_SPEED, FALL_RESISTANCE, ATTACK_SPEED, DURABILITY,
        LOOT_AMOUNT, MEDICAL_DURATION, ACCURACY
    }
}
