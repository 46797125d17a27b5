/*
 * Builds and persists each caravan unit's trade list. A bundled JSON catalogue is parsed once into
 * per-profile offer templates. restore then either reuses the offers saved in the unit's data,
 * rerolls them from the templates with a UUID-seeded selection, or upgrades version 2 data for the
 * mechanic profile. Every write stores the offers under af_caravan_offers and sets
 * af_caravan_offers_version to 3. reset drops the cached catalogue so that the next load parses it
 * again.
 */
package com.ixrefen.compat.caravan;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraftforge.registries.ForgeRegistries;
import net.nekoyuni.SimpleEnemyMod.entity.unit.PmcUnitEntity;

public final class CaravanOffers {
    /**
     * Null until first use; once built it stays cached until reset, even when loading failed.
     */
    private static Map<String, List<MerchantOffer>> catalogue;

    private CaravanOffers() {}

    public static void reset() { catalogue = null; }

    private static Map<String, List<MerchantOffer>> catalogue() {
        if (catalogue != null) return catalogue;
        Map<String, List<MerchantOffer>> parsed = new LinkedHashMap<>();
        // If the resource is missing or parsing throws, the error is logged and the map keeps
        // whatever profiles were added before the failure, possibly none.
        try (InputStream input = CaravanOffers.class.getResourceAsStream("/data/afterfall/caravans/trades.json")) {
            if (input == null) throw new IOException("Missing caravan catalogue");
            for (var profile : CaravanCatalogue.parse(new InputStreamReader(input, StandardCharsets.UTF_8)).entrySet()) {
                List<MerchantOffer> valid = new ArrayList<>();
                for (var trade : profile.getValue()) {
                    // A trade that fails to convert is logged and skipped, so a profile keeps only
                    // its valid offers.
                    try { valid.add(new MerchantOffer(stack(trade.cost()), trade.extra() == null ? ItemStack.f_41583_ : stack(trade.extra()), stack(trade.result()), trade.uses(), 0, 0F)); }
                    catch (Exception exception) { LogUtils.getLogger().error("Afterfall skipped invalid {} barter: {}", profile.getKey(), trade.result().item(), exception); }
                }
                parsed.put(profile.getKey(), List.copyOf(valid));
            }
        } catch (Exception exception) { LogUtils.getLogger().error("Afterfall caravan catalogue disabled", exception); }
        catalogue = Collections.unmodifiableMap(parsed);
        return catalogue;
    }

    private static ItemStack stack(CaravanCatalogue.Stack value) throws Exception {
        var id = new ResourceLocation(value.item());
        if (!ForgeRegistries.ITEMS.containsKey(id)) throw new IllegalArgumentException("Missing item " + id);
        var stack = new ItemStack(ForgeRegistries.ITEMS.getValue(id), value.count());
        if (!value.nbt().isEmpty()) stack.m_41751_(TagParser.m_129359_(value.nbt()));
        // Rejects stacks that m_41619_ reports and counts above the item's m_41741_, for example
        // 65 of an item whose m_41741_ is 64.
        if (stack.m_41619_() || value.count() > stack.m_41741_()) throw new IllegalArgumentException("Invalid stack " + id);
        return stack;
    }

    public static MerchantOffers load(PmcUnitEntity unit) {
        var data = CaravanTags.data(unit);
        // An absent or unknown profile yields no templates, so a fresh roll for it is empty.
        return restore(data, unit.m_20148_(), catalogue().getOrDefault(data.m_128461_("af_caravan_profile"), List.of()));
    }

    public static MerchantOffers restore(CompoundTag data, UUID seed, List<MerchantOffer> source) {
        // A missing compound (tag type 10) or a version below 2 forces a reroll. radioNeed holds
        // only for the mechanic profile with at least two templates, and the last two of those
        // templates are kept out of the random pick.
        boolean exists = data.m_128425_("af_caravan_offers", 10), current = data.m_128451_("af_caravan_offers_version") >= 2, radioNeed = "mechanic".equals(data.m_128461_("af_caravan_profile")) && source.size() >= 2;
        if (!exists || !current) {
            var rolled = new MerchantOffers();
            // Each chosen template is copied through m_45384_, so trades change the copies and not
            // the cached templates. Example: a mechanic profile with 10 templates draws up to 6 of
            // indices 0 to 7, then adds 8 and 9.
            for (int index : CaravanPolicy.select(seed, source.size() - (radioNeed ? 2 : 0), radioNeed ? 6 : 8)) rolled.add(new MerchantOffer(source.get(index).m_45384_()));
            if (radioNeed) {
                rolled.add(new MerchantOffer(source.get(source.size() - 2).m_45384_()));
                rolled.add(new MerchantOffer(source.get(source.size() - 1).m_45384_()));
            }
            if (exists) {
                // Carry the remaining stock of the outdated offers over to the new roll.
                int remaining = new MerchantOffers(data.m_128469_("af_caravan_offers")).stream().mapToInt(offer -> Math.max(0, offer.m_45373_() - offer.m_45371_())).sum();
                int expired = Math.max(0, rolled.stream().mapToInt(MerchantOffer::m_45373_).sum() - remaining);
                // Calls are spread one per offer per pass. Example: remaining 5 and a new m_45373_
                // total of 12 give 7 calls.
                while (expired > 0) for (var offer : rolled) if (expired > 0 && !offer.m_45380_()) { offer.m_45374_(); expired--; }
            }
            data.m_128365_("af_caravan_offers", rolled.m_45388_());
            data.m_128405_("af_caravan_offers_version", 3);
            return rolled;
        }
        var restored = new MerchantOffers(data.m_128469_("af_caravan_offers"));
        // Only version 2 data can reach upgradeRadio, since lower versions were rerolled above.
        // Restored data that needs no upgrade is returned without being written back.
        return data.m_128451_("af_caravan_offers_version") < 3 && radioNeed ? upgradeRadio(data, restored, source) : restored;
    }

    /**
     * Matches offers by their buy, buyB and sell tags only, so offers with different use counts
     * still count as the same offer.
     */
    private static boolean identity(MerchantOffer left, MerchantOffer right) {
        var leftTag = left.m_45384_();
        var rightTag = right.m_45384_();
        return leftTag.m_128469_("buy").equals(rightTag.m_128469_("buy")) && leftTag.m_128469_("buyB").equals(rightTag.m_128469_("buyB")) && leftTag.m_128469_("sell").equals(rightTag.m_128469_("sell"));
    }

    /**
     * Keeps the first saved match of each radio offer and the first six other offers. Example:
     * dropped offers with remaining 3 and a new batteries offer with m_45373_ 4 give 1 call, and a new
     * jammer offer then gets 4.
     */
    private static MerchantOffers upgradeRadio(CompoundTag data, MerchantOffers restored, List<MerchantOffer> source) {
        var batteries = source.get(source.size() - 2);
        var jammer = source.get(source.size() - 1);
        MerchantOffer savedBatteries = null, savedJammer = null;
        var upgraded = new MerchantOffers();
        int remaining = 0;
        for (var offer : restored) {
            // A later duplicate of a radio offer falls through to the other offers and is kept or
            // counted like them.
            if (savedBatteries == null && identity(offer, batteries)) { savedBatteries = offer; continue; }
            if (savedJammer == null && identity(offer, jammer)) { savedJammer = offer; continue; }
            if (upgraded.size() < 6) upgraded.add(offer);
            else remaining += Math.max(0, offer.m_45373_() - offer.m_45371_());
        }
        // Missing radio offers are added with the stock left over from the dropped offers.
        for (var pair : List.of(new MerchantOffer[] { savedBatteries, batteries }, new MerchantOffer[] { savedJammer, jammer })) {
            var offer = pair[0];
            if (offer == null) {
                offer = new MerchantOffer(pair[1].m_45384_());
                int retained = Math.min(remaining, offer.m_45373_());
                remaining -= retained;
                // Calls run from retained up to m_45373_, so when retained equals m_45373_ the
                // offer gets none.
                for (int consumed = retained; consumed < offer.m_45373_(); consumed++) offer.m_45374_();
            }
            upgraded.add(offer);
        }
        data.m_128365_("af_caravan_offers", upgraded.m_45388_());
        data.m_128405_("af_caravan_offers_version", 3);
        return upgraded;
    }
}
