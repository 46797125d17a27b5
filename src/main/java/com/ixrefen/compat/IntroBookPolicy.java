/*
 * Anything titled Afterfall Guide is kept, booklets and two listed ids always go, and a patchouli
 * guide_book goes only for the listed guides or the superbwarfare namespace.
 */
package com.ixrefen.compat;

public final class IntroBookPolicy {
    private IntroBookPolicy() {}

    public static boolean unwanted(String id, String title, String guide, boolean booklet) {
        if ("Afterfall Guide".equals(title)) return false;
        if (booklet || "alexsmobs:animal_dictionary".equals(id) || "parcool:parcool_guide".equals(id)) return true;
        return "patchouli:guide_book".equals(id) &&
                ("alexsmobs:animal_dictionary".equals(guide) ||
                        "butchery:butchers_guide".equals(guide) ||
                        guide.startsWith("superbwarfare:"));
    }
}
