/*
 * Classifies item registry ids given as strings. junk() marks rotten and zombie-specific remains,
 * and useful() accepts ids by drop category using exact ids or, for armed zombies, prefixes.
 * NativeZombieDrops uses junk to strip zombie drop lists and useful to admit category drops.
 */
package com.ixrefen.compat.revision124;

import java.util.Set;

/** Decides which zombie drops are junk and which items are useful for each zombie category. */
public final class ZombieLootPolicy {
    private static final Set<String> FOOD=Set.of("minecraft:bread","minecraft:apple","minecraft:carrot","minecraft:potato","minecraft:baked_potato","minecraft:cooked_beef","minecraft:cooked_porkchop","minecraft:cooked_chicken","minecraft:cooked_mutton","minecraft:cooked_rabbit","minecraft:cooked_cod","minecraft:cooked_salmon","minecraft:mushroom_stew","minecraft:rabbit_stew","minecraft:beetroot_soup","minecraft:cookie","minecraft:pumpkin_pie","minecraft:beef","minecraft:porkchop","minecraft:chicken","minecraft:wheat","minecraft:beetroot","infectious:burger","infectious:donut","infectious:hobo_stew");
    private static final Set<String> MEDICAL=Set.of("infectious:bandage","infectious:medikit","infectious:antibiotics","infectious:steroids","firstaid:bandage","survival_instinct:bandage","survival_instinct:homemade_bandage","survival_instinct:morphine_injector","survival_instinct:morphine_syringe");
    /**
     * Null counts as junk, and any id containing "rotten_" matches in any namespace, such as
     * "minecraft:rotten_flesh".
     */
    public static boolean junk(String id){return id==null||id.equals("minecraft:rotten_flesh")||id.contains("rotten_")||id.equals("infectious:intestine")||id.equals("infectious:maggot")||id.equals("infectious:music_disc_zombified");}
    public static boolean useful(String category,String id){
        // category must be non-null because equals is called on it; "ordinary" yields no useful
        // items and unknown categories reach the default false.
        if(junk(id)||category.equals("ordinary"))return false;
        return switch(category){
            case "food"->FOOD.contains(id);case "medical"->MEDICAL.contains(id);
            // This set is rebuilt on every call for the worker category.
            case "worker"->Set.of("minecraft:iron_ingot","minecraft:iron_nugget","minecraft:copper_ingot","minecraft:coal","minecraft:redstone").contains(id);
            // Any id starting with either armor prefix is accepted, so new pieces in those series
            // pass without edits.
            case "armed"->id.equals("tacz:ammo")||MEDICAL.contains(id)||id.startsWith("infectious:security_armor_")||id.startsWith("infectious:swatarmor_");
            case "elite"->id.equals("minecraft:iron_ingot")||id.equals("minecraft:diamond")||id.equals("minecraft:emerald")||MEDICAL.contains(id)||id.equals("infectious:robotic_saw")||id.equals("infectious:ancient_staff");
            default->false;};
    }
    private ZombieLootPolicy(){}
}
