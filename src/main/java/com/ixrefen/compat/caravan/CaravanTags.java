/*
 * Names the tag keys that mark and describe caravan units and reads their compound through
 * ScriptBridge.tags, the source of the caravan state read in the other caravan classes.
 */
package com.ixrefen.compat.caravan;

import com.ixrefen.compat.ScriptBridge;
import com.ixrefen.compat.revision149.LocaleText;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.nekoyuni.SimpleEnemyMod.entity.unit.PmcUnitEntity;

public final class CaravanTags {
    public static final String MARK = "af_caravan", TRADER = "af_caravan_trader", EXPIRES = "af_caravan_expires",
        GROUP = "af_caravan_group", OFFERS = "af_caravan_offers", PROFILE = "af_caravan_profile",
        PREFIX = "[Caravan] ";
    public static final String MEDIC = "af_caravan_medic";
    public static final String OFFERS_VERSION = "af_caravan_offers_version";
    private CaravanTags() {}
    public static CompoundTag data(Entity entity) { return ScriptBridge.tags(entity); }
    /**
     * Marked means a PmcUnitEntity whose compound has the MARK flag set, so other entity types are
     * never marked.
     */
    public static boolean marked(Entity entity) {
        return entity instanceof PmcUnitEntity && data(entity).m_128471_(MARK);
    }
    /**
     * Identifies a caravan unit without reading its tags: the m_7770_ text must start with a
     * localized prefix from LocaleText, and a null m_7770_ fails.
     */
    public static boolean clientHint(Entity entity) {
        return entity instanceof PmcUnitEntity && entity.m_7770_() != null
            && entity.m_7770_().getString().startsWith(LocaleText.text("afterfall.locale149.bef553d6df0047"));
    }
}
