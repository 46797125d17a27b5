/*
 * Looks up a grip transform for a melee stack. An exact registry-id match in a fixed table comes
 * first; otherwise a default is chosen from the category string. MappedMeleeRenderer.weapon reads
 * the fields as rotation degrees, offsets in sixteenths of a block, and a uniform scale.
 */
package com.ixrefen.compat.client;

import com.ixrefen.compat.MeleeStyles;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Per-item grip transforms for mapped melee weapons, with fallbacks by category.
 */
public final class MeleeGripProfiles {
    /**
     * The rx, ry and rz rotations are applied in XYZ order; x, y and z are divided by 16 before
     * translating.
     */
    public record Grip(float rx, float ry, float rz,
            float x, float y, float z, float scale) {
    }

    /**
     * Keys are full namespace:path ids. Map.ofEntries builds an immutable map and throws at class
     * load on a duplicate key.
     */
    private static final Map<String, Grip> ITEMS = Map.ofEntries(
            Map.entry("survival_instinct:aluminium_sword", new Grip(180, 90, 0, 0, -3, 0, 1)),
            Map.entry("survival_instinct:american_fist", new Grip(0, 0, 0, 0, 0, 0, 1)),
            Map.entry("survival_instinct:b_aseball_bat_with_nails_sword", new Grip(180, 180, 0, 0, -2, 0, 1)),
            Map.entry("survival_instinct:baseball_bat_sword", new Grip(180, 180, 0, 0, -2, 0, 1)),
            Map.entry("survival_instinct:broken_bottle_sword", new Grip(0, 180, 0, 0, 0, 0, 1)),
            Map.entry("survival_instinct:electric_baton_sword", new Grip(180, 180, 0, 0, -2, 0, 1)),
            Map.entry("survival_instinct:electric_fist", new Grip(0, 0, 0, 0, 0, 0, 1)),
            Map.entry("survival_instinct:electric_guitar_greataxe", new Grip(180, 180, 0, 0, 0, 0, 1)),
            Map.entry("survival_instinct:glaive_with_machete", new Grip(180, 90, 0, 0, -3, 0, 1)),
            Map.entry("survival_instinct:greataxe_stop_sign", new Grip(180, 180, 0, 0, 0, 0, 1)),
            Map.entry("survival_instinct:hunt_knife", new Grip(0, 180, 0, 0, 0, 0, 1)),
            Map.entry("survival_instinct:katana", new Grip(180, 90, 0, 0, -3, 0, 1)),
            Map.entry("survival_instinct:kitchen_knife", new Grip(0, 180, 0, 0, 0, 0, 1)),
            Map.entry("survival_instinct:lance_wit_screwdriver", new Grip(180, 90, 0, 0, -3, 0, 1)),
            Map.entry("survival_instinct:lance_with_broken_bottle", new Grip(180, 90, 0, 0, -3, 0, 1)),
            Map.entry("survival_instinct:lance_with_knife", new Grip(180, 90, 0, 0, -3, 0, 1)),
            Map.entry("survival_instinct:lever_mace", new Grip(180, 180, 0, 0, -2, 0, 1)),
            Map.entry("survival_instinct:machete", new Grip(180, 90, 0, 0, -3, 0, 1)),
            Map.entry("survival_instinct:metal_baseballbat_hammer", new Grip(180, 180, 0, 0, -2, 0, 1)),
            Map.entry("survival_instinct:plank_sword", new Grip(180, 180, 0, 0, -2, 0, 1)),
            Map.entry("survival_instinct:plank_with_nails_sword", new Grip(180, 180, 0, 0, -2, 0, 1)),
            Map.entry("survival_instinct:police_baton_mace", new Grip(180, 180, 0, 0, -2, 0, 1)),
            Map.entry("survival_instinct:saw_axe", new Grip(180, 180, 0, 0, 0, 0, 1)),
            Map.entry("survival_instinct:steellium_pipe_mace", new Grip(180, 180, 0, 0, -2, 0, 1)),
            Map.entry("survival_instinct:steellium_sword", new Grip(180, 90, 0, 0, -3, 0, 1)),
            Map.entry("survival_instinct:tactical_knife", new Grip(0, 180, 0, 0, 0, 0, 1)),
            Map.entry("infectious:baseball_bat", new Grip(180, 180, 0, 0, -2, 0, 1)),
            Map.entry("infectious:baseball_bat_with_nails", new Grip(180, 180, 0, 0, -2, 0, 1)),
            Map.entry("infectious:baton", new Grip(180, 180, 0, 0, -2, 0, 1)));

    public static Grip get(ItemStack stack) {
        // The key is null for an unregistered item. The empty string used in its place matches no
        // table entry, so the lookup falls through to the category.
        var id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return get(id == null ? "" : id.toString(), MeleeStyles.category(id == null ? "" : id.toString(), false));
    }

    public static Grip get(String itemId, String category) {
        // An exact match wins. For example, survival_instinct:katana gives (180, 90, 0, 0, -3, 0,
        // 1), the same as the sword default.
        var exact = ITEMS.get(itemId);
        if (exact != null)
            return exact;
        // Any category other than these three, such as "axe", gets the default (180, 180, 0, 0, 0,
        // 0, 1). A null category throws NullPointerException in the string switch. Each fallback
        // call returns a new Grip.
        return switch (category) {
            case "sword" -> new Grip(180, 90, 0, 0, -3, 0, 1);
            case "knife" -> new Grip(0, 180, 0, 0, 0, 0, 1);
            case "fist" -> new Grip(180, 0, 0, 0, 0, 0, 1);
            default -> new Grip(180, 180, 0, 0, 0, 0, 1);
        };
    }
}
