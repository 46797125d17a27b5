/*
 * Resolves the faction body skin for a live unit or for a corpse dummy player, and logs a limited
 * number of these resolutions. For live units, texture asks NpcAppearance for the faction and the
 * variant. For corpses, it parses the appearance encoded in the profile name. Both paths then call
 * CrewSkinRegistry.bodySkinForCorpse. record writes one log line per distinct entity key into the
 * shared static REPORTED set.
 */
package com.ixrefen.compat.client;

import com.ixrefen.compat.NpcAppearance;
import com.mojang.logging.LogUtils;
import com.neoalive.tacz_sewv.client.skin.CrewSkinRegistry;
import com.neoalive.tacz_sewv.util.UnitCorpseAppearance;

import de.maxhenkel.corpse.entities.DummyPlayer;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;

/** Client lookup of the faction body skin for live units and their corpses. */
public final class NpcSkinClient {
    /**
     * Keys already logged. record caps this at 32 entries and nothing clears it, so logging stops
     * after 32 distinct entities.
     */
    private static final Set<String> REPORTED = new HashSet<>();

    private NpcSkinClient() {
    }

    /**
     * Returns null for other entity types, for units without a faction, and for corpse names that
     * do not parse.
     */
    public static ResourceLocation texture(LivingEntity entity) {
        if (entity instanceof AbstractUnit unit) {
            String faction = NpcAppearance.faction(unit);
            // Live units pass an empty role folder and a variant derived from their UUID and
            // faction, so the same unit keeps the same skin.
            return faction == null ? null : CrewSkinRegistry.bodySkinForCorpse(
                    faction, "", NpcAppearance.variant(unit.m_20148_(), faction));
        }
        if (entity instanceof DummyPlayer corpse) {
            UnitCorpseAppearance appearance =
                    UnitCorpseAppearance.parseEncodedName(corpse.m_36316_().getName());
            if (appearance == null) return null;
            int variant = appearance.variant();
            // Corpses of the ru or us faction with no role folder get a variant recomputed from
            // the profile id, replacing the encoded one.
            if (appearance.roleFolder().isEmpty()
                    && (appearance.factionKey().equals("ru")
                    || appearance.factionKey().equals("us"))) {
                variant = NpcAppearance.variant(corpse.m_36316_().getId(),
                        appearance.factionKey());
            }
            return CrewSkinRegistry.bodySkinForCorpse(
                    appearance.factionKey(), appearance.roleFolder(), variant);
        }
        return null;
    }

    public static void record(LivingEntity entity, ResourceLocation texture) {
        // Once 32 keys are stored, further calls return without logging.
        if (REPORTED.size() >= 32) return;
        String key = entity instanceof DummyPlayer corpse
                ? "corpse " + corpse.m_36316_().getId()
                : "live " + entity.m_20148_();
        // add returns false for a key already present, so each corpse profile id or live UUID is
        // logged at most once.
        if (REPORTED.add(key)) {
            LogUtils.getLogger()
                    .info("[Afterfall Appearance] {} -> {}", key, texture);
        }
    }
}
