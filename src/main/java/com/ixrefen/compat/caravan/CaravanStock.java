/*
 * Restocks a trader's offers once a full DAY of 24000 ticks passes since the last restock time
 * kept in its tags. tick() decides whether a restock is due, and update() applies it and writes
 * the offers back.
 */
package com.ixrefen.compat.caravan;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.nekoyuni.SimpleEnemyMod.entity.unit.PmcUnitEntity;

public final class CaravanStock {
    public static final String LAST = "af_caravan_last_refill";
    public static final long DAY = 24_000L;

    private CaravanStock() {}

    /**
     * A missing LAST, or one later than now, is reset to now without restocking. A busy trader, or
     * one under a DAY since LAST, also skips. Otherwise each offer gets m_45372_, the serialized
     * offers replace OFFERS, and true is returned.
     */
    public static boolean update(CompoundTag tags, MerchantOffers offers, long now, boolean busy) {
        if (!tags.m_128425_(LAST, 99) || now < tags.m_128454_(LAST)) {
            tags.m_128356_(LAST, now);
            return false;
        }
        if (busy || now - tags.m_128454_(LAST) < DAY) return false;
        for (MerchantOffer offer : offers) offer.m_45372_();
        tags.m_128356_(LAST, now);
        tags.m_128365_(CaravanTags.OFFERS, offers.m_45388_());
        return true;
    }

    public static void tick(PmcUnitEntity entity, long now) {
        CompoundTag tags = CaravanTags.data(entity);
        // Non-traders and traders in a trade are skipped. Offers are loaded only when a restock is
        // due, and the else branch stamps LAST when it is missing or later than now.
        if (!tags.m_128471_(CaravanTags.TRADER) || CaravanMerchant.trading(entity)) return;
        if (tags.m_128425_(LAST, 99) && now >= tags.m_128454_(LAST)) {
            if (now - tags.m_128454_(LAST) < DAY) return;
            MerchantOffers offers = CaravanOffers.load(entity);
            update(tags, offers, now, false);
        } else tags.m_128356_(LAST, now);
    }
}
