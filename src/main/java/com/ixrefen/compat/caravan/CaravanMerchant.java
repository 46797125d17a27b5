/*
 * Runs one trading session per caravan unit: open checks the unit and player, loads the unit's
 * offers and opens a MerchantMenu, and the static ACTIVE map keyed by the unit's UUID marks the
 * unit as trading. tick closes sessions whose buyer became invalid or moved to another menu. Each
 * close method here ends in m_7189_(null), which saves the offers into the unit's data and removes
 * the map entry.
 */
package com.ixrefen.compat.caravan;

import com.ixrefen.compat.revision149.LocaleText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.nekoyuni.SimpleEnemyMod.entity.unit.PmcUnitEntity;

public final class CaravanMerchant implements Merchant {
    /**
     * Holds at most one session per unit; only m_7189_(null) and reset remove entries.
     */
    private static final Map<UUID, CaravanMerchant> ACTIVE = new HashMap<>();
    private final PmcUnitEntity unit;
    private MerchantOffers offers;
    private Player buyer;
    private MerchantMenu menu;

    private CaravanMerchant(PmcUnitEntity unit) {
        this.unit = unit;
        offers = CaravanOffers.load(unit);
        CaravanStock.update(CaravanTags.data(unit), offers, unit.m_9236_().m_7654_().m_129783_().m_46467_(), false);
    }

    public static boolean trading(PmcUnitEntity unit) { return ACTIVE.containsKey(unit.m_20148_()); }

    public static void open(PmcUnitEntity unit, ServerPlayer player) {
        // Each refusal below sends a localized message and leaves ACTIVE unchanged.
        if (ACTIVE.get(unit.m_20148_()) != null) {
            player.m_5661_(LocaleText.component(LocaleText.text("afterfall.locale149.5e909d6650dcc3")), true);
            return;
        }
        CaravanMerchant merchant = new CaravanMerchant(unit);
        if (!merchant.valid(player)) {
            player.m_5661_(LocaleText.component(LocaleText.text("afterfall.locale149.82151cd85929df")), true);
            return;
        }
        if (merchant.offers.isEmpty()) {
            player.m_5661_(LocaleText.component(LocaleText.text("afterfall.locale149.e7cc6d3cdaaaf7")), true);
            return;
        }
        // The session is registered before the menu opens, so the failure branch's m_7189_(null)
        // has this entry to remove.
        merchant.buyer = player;
        ACTIVE.put(unit.m_20148_(), merchant);
        // The factory stores the menu in merchant.menu, which tick and close compare with the
        // buyer's f_36096_. The overridden m_6875_ accepts only this buyer, and only while valid
        // holds.
        var containerId = player.m_5893_(new SimpleMenuProvider((id, inventory, ignored) -> merchant.menu = new MerchantMenu(id, inventory, merchant) {
            @Override
            public boolean m_6875_(Player target) { return merchant.buyer == target && merchant.valid(target); }
        }, unit.m_5446_()));
        // An empty containerId means no menu opened, so the session ends at once.
        if (containerId.isPresent()) {
            player.m_7662_(containerId.getAsInt(), merchant.offers, 1, 0, false, false);
            unit.m_21573_().m_26573_();
        } else { merchant.m_7189_(null); }
    }

    /**
     * The unit counts as engaged when m_5448_ is non-null or f_20916_ is positive, and the buyer
     * must be a ServerPlayer.
     */
    private boolean valid(Player player) { return CaravanPolicy.sessionValid(unit.m_6084_(), unit.m_5448_() != null || unit.f_20916_ > 0, unit.m_9236_() == player.m_9236_(), player instanceof ServerPlayer buyer && buyer.m_6084_() && !buyer.m_5833_() && !buyer.m_213877_(), unit.m_20280_(player)); }

    public static void tick() {
        // Loops over a copy because close reaches m_7189_(null), which removes entries from
        // ACTIVE.
        for (var merchant : new ArrayList<>(ACTIVE.values())) {
            if (merchant.buyer == null || !merchant.valid(merchant.buyer) || merchant.buyer.f_36096_ != merchant.menu) merchant.close();
        }
    }

    public static void close(PmcUnitEntity unit) {
        var merchant = ACTIVE.get(unit.m_20148_());
        if (merchant != null) merchant.close();
    }

    public static void reset() { for (var merchant : new ArrayList<>(ACTIVE.values())) merchant.close(); ACTIVE.clear(); CaravanOffers.reset(); }

    private void close() {
        // m_6915_ runs only while the buyer still has this menu open; the offers are saved either
        // way.
        if (buyer instanceof ServerPlayer player && buyer.f_36096_ == menu) player.m_6915_();
        m_7189_(null);
    }

    /**
     * Only offers held in snapshot are accepted, and the whole snapshot tag is returned after
     * m_45374_.
     */
    public static CompoundTag recordTrade(MerchantOffers snapshot, MerchantOffer offer) {
        if (!snapshot.contains(offer)) throw new IllegalArgumentException("Foreign offer");
        offer.m_45374_();
        return snapshot.m_45388_();
    }

    /**
     * Each trade stores the full offer list under af_caravan_offers at once, not only when the
     * session ends.
     */
    @Override
    public void m_6996_(MerchantOffer offer) { CaravanTags.data(unit).m_128365_("af_caravan_offers", recordTrade(offers, offer)); }

    @Override
    public void m_7189_(Player player) {
        buyer = player;
        if (player == null) {
            CaravanTags.data(unit).m_128365_("af_caravan_offers", offers.m_45388_());
            // The two-argument remove drops the entry only while it still maps to this instance.
            ACTIVE.remove(unit.m_20148_(), this);
            CaravanStock.update(CaravanTags.data(unit), offers, unit.m_9236_().m_7654_().m_129783_().m_46467_(), false);
        }
    }

    @Override public Player m_7962_() { return buyer; }
    @Override public MerchantOffers m_6616_() { return offers; }
    @Override public void m_6255_(MerchantOffers value) {}
    @Override public void m_7713_(ItemStack stack) {}
    @Override public int m_7809_() { return 0; }
    @Override public void m_6621_(int level) {}
    @Override public boolean m_7826_() { return false; }
    @Override public SoundEvent m_7596_() { return SoundEvents.f_12509_; }
    @Override public boolean m_183595_() { return false; }
}
