// Stand-in for tacz_sewv's CrewSkinRegistry: body skins registered per faction and role, picked by variant.
package com.neoalive.tacz_sewv.client.skin;

import net.minecraft.resources.ResourceLocation;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrewSkinRegistry {
    private static final Map<String, List<ResourceLocation>> SKINS = new ConcurrentHashMap<>();

    public static void register(String faction, String role, ResourceLocation skin) {
        SKINS.computeIfAbsent(faction + "/" + role, k -> new CopyOnWriteArrayList<>()).add(skin);
    }

    /** Null when no skin is registered for the faction and role. */
    public static ResourceLocation bodySkinForCorpse(String faction, String role, int variant) {
        List<ResourceLocation> skins = SKINS.get(faction + "/" + role);
        if (skins == null || skins.isEmpty()) return null;
        return skins.get(Math.floorMod(variant, skins.size()));
    }
}
