/*
 * Checks the caravan rules by calling CaravanCatalogue, CaravanOffers, CaravanStock,
 * CaravanMerchant, CaravanTactics, CaravanPolicy, CaravanRouteState and CaravanData directly with
 * hand-built inputs, then comparing their results with fixed numbers. A shared list of ten
 * registered test items and offers (SOURCE) feeds the offer and stock tests. Small helpers build
 * catalogue JSON and profile tags. Several tests reuse one tag or data object across calls, so
 * each assertion reads state left by the calls before it and the order of steps within a test
 * matters.
 */
package com.ixrefen.compat.caravan;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import org.junit.jupiter.api.Test;

/** The rules the caravan jobs rest on: catalogue limits, offer rolls, stock, tactics, routes and saved groups. */
class CaravanRulesTest {
    /**
     * Ten offers, one per test item, each costing one of the item and giving two, with a use limit
     * of 4 and no uses. The mechanic assertions rely on the last two sitting at indexes 8 and 9.
     */
    static final List<MerchantOffer> SOURCE = new ArrayList<>();

    static {
        for (int i = 0; i < 10; i++) {
            Item item = new Item(new Item.Properties());
            // Each item is registered as test:item0 to test:item9, which are the ids the catalogue
            // JSON in these tests refers to.
            BuiltInRegistries.f_257033_.register(new ResourceLocation("test:item" + i), item);
            SOURCE.add(new MerchantOffer(new ItemStack(item), ItemStack.f_41583_, new ItemStack(item, 2), 4, 0, 0F));
        }
    }

    /**
     * The cost text is spliced in right after the opening quote of the item id, so callers close
     * that quote themselves and may append count or nbt fields. For example,
     * "test:item0\",\"count\":1" yields {"item":"test:item0","count":1}. The result is always one
     * test:item1.
     */
    static String trade(String cost, int uses) {
        return "{\"cost\":{\"item\":\"" + cost + "},\"result\":{\"item\":\"test:item1\",\"count\":1},\"uses\":" + uses + "}";
    }

    /**
     * Wraps the given medical entries in a full four-profile catalogue with one fixed arms trade,
     * so only the medical list varies; an empty argument gives an empty medical list.
     */
    static java.util.Map<String, List<CaravanCatalogue.Trade>> parse(String medical) {
        return CaravanCatalogue.parse(new StringReader("{\"medical\":[" + medical + "],\"arms\":[" + trade("test:item0\",\"count\":1", 1) + "],\"mechanic\":[],\"provisions\":[]}"));
    }

    @Test
    void catalogueKeepsItsLimits() {
        // Comparing the keys with PROFILES as a list checks their order as well as their set, and
        // every shipped profile must have at least one trade.
        var shipped = CaravanCatalogue.parse(new InputStreamReader(CaravanOffers.class.getResourceAsStream("/data/afterfall/caravans/trades.json"), StandardCharsets.UTF_8));
        assertEquals(CaravanCatalogue.PROFILES, List.copyOf(shipped.keySet()));
        shipped.values().forEach(trades -> assertFalse(trades.isEmpty()));
        // Count 64 and uses 16 are accepted as the upper bounds, and the nbt text is kept as
        // given.
        assertEquals(new CaravanCatalogue.Stack("test:item0", 64, "{A:1b}"), parse(trade("test:item0\",\"count\":64,\"nbt\":\"{A:1b}\"", 16)).get("medical").get(0).cost());
        // A trade without a second cost parses with a null extra, and an empty medical list is
        // accepted.
        assertNull(parse("").get("arms").get(0).extra());
        // Each entry breaks one limit: an id from a refused namespace, an uppercase id, count 0 or
        // 65, nbt of 4097 characters, uses 0 or 17, or 65 trades in one profile.
        for (String bad : List.of(trade("superbwarfare:ammo\",\"count\":1", 1), trade("wardrobe:hat\",\"count\":1", 1),
                trade("infectious:bandage\",\"count\":1", 1), trade("Test:Item0\",\"count\":1", 1), trade("test:item0\",\"count\":0", 1),
                trade("test:item0\",\"count\":65", 1), trade("test:item0\",\"count\":1,\"nbt\":\"" + "x".repeat(4097) + "\"", 1),
                trade("test:item0\",\"count\":1", 0), trade("test:item0\",\"count\":1", 17),
                String.join(",", java.util.Collections.nCopies(65, trade("test:item0\",\"count\":1", 1)))))
            assertThrows(IllegalArgumentException.class, () -> parse(bad), bad);
        // A catalogue missing the other profiles is rejected as a whole.
        assertThrows(IllegalArgumentException.class, () -> CaravanCatalogue.parse(new StringReader("{\"medical\":[]}")));
    }

    /**
     * The tag carries only a profile name, so restore has no saved offers to reuse and must roll
     * new ones.
     */
    static CompoundTag profile(String name) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_(CaravanTags.PROFILE, name);
        return tag;
    }

    @Test
    void offersAreRolledPerUnitAndKeptAcrossLoads() {
        // A fixed seed makes every roll in this test repeatable.
        UUID seed = new UUID(1, 2);
        CompoundTag tag = profile("arms");
        MerchantOffers first = CaravanOffers.restore(tag, seed, SOURCE);
        assertEquals(8, first.size());
        // Restore writes the current version back into the tag it was given.
        assertEquals(3, tag.m_128451_(CaravanTags.OFFERS_VERSION));
        // A fresh tag with the same seed and profile reproduces the same roll.
        assertEquals(first.m_45388_(), CaravanOffers.restore(profile("arms"), seed, SOURCE).m_45388_());
        // Saved progress is kept; an outdated roll is rolled again with its remaining stock carried over.
        first.get(0).m_45374_();
        tag.m_128365_(CaravanTags.OFFERS, first.m_45388_());
        assertEquals(1, CaravanOffers.restore(tag, seed, SOURCE).get(0).m_45371_());
        tag.m_128405_(CaravanTags.OFFERS_VERSION, 1);
        MerchantOffers rerolled = CaravanOffers.restore(tag, seed, SOURCE);
        // Eight rerolled offers with a use limit of 4 hold 32 stock; the one use carried over
        // leaves 31.
        assertEquals(31, rerolled.stream().mapToInt(o -> o.m_45373_() - o.m_45371_()).sum());
        // The mechanic takes 6 of the others and always the last two (radio) offers.
        MerchantOffers mechanic = CaravanOffers.restore(profile("mechanic"), seed, SOURCE);
        // The mechanic roll has six offers from SOURCE 0 to 7 plus SOURCE 8 and 9 in the last two
        // places.
        assertEquals(8, mechanic.size());
        assertEquals(SOURCE.get(8).m_45384_(), mechanic.get(6).m_45384_());
        assertEquals(SOURCE.get(9).m_45384_(), mechanic.get(7).m_45384_());
        // A version-2 mechanic roll gains the radio offers with the stock left by the offers it drops.
        CompoundTag old = profile("mechanic");
        MerchantOffers saved = new MerchantOffers();
        // These are seven copies of SOURCE 0 to 6, each with a use limit of 4, so the saved stock
        // is 7 × 4 − 1 = 27 after the use recorded next.
        for (int i = 0; i < 7; i++) saved.add(new MerchantOffer(SOURCE.get(i).m_45384_()));
        saved.get(6).m_45374_();
        old.m_128365_(CaravanTags.OFFERS, saved.m_45388_());
        old.m_128405_(CaravanTags.OFFERS_VERSION, 2);
        MerchantOffers upgraded = CaravanOffers.restore(old, seed, SOURCE);
        // The same 27 stock survives the upgrade: six fresh offers hold 24, plus 3 from the one
        // with a single use and 0 from the one at 4 uses.
        assertEquals(List.of(0, 0, 0, 0, 0, 0, 1, 4), upgraded.stream().map(MerchantOffer::m_45371_).toList());
        assertEquals(3, old.m_128451_(CaravanTags.OFFERS_VERSION));
        // An unknown profile with an empty source gives no offers.
        assertTrue(CaravanOffers.restore(profile("none"), seed, List.of()).isEmpty());
    }

    @Test
    void stockRefillsOnceADayWhenNotBusy() {
        CompoundTag tags = new CompoundTag();
        MerchantOffers offers = new MerchantOffers();
        offers.add(new MerchantOffer(SOURCE.get(0).m_45384_()));
        offers.get(0).m_45374_();
        // The first call only stamps the time and refills nothing.
        assertFalse(CaravanStock.update(tags, offers, 100, false));
        // One tick short of a day is not enough.
        assertFalse(CaravanStock.update(tags, offers, 100 + CaravanStock.DAY - 1, false));
        // A busy caravan is not refilled even after a full day.
        assertFalse(CaravanStock.update(tags, offers, 100 + CaravanStock.DAY, true));
        assertTrue(CaravanStock.update(tags, offers, 100 + CaravanStock.DAY, false));
        // The refill clears the one recorded use.
        assertEquals(0, offers.get(0).m_45371_());
        assertEquals(100 + CaravanStock.DAY, tags.m_128454_(CaravanStock.LAST));
        assertEquals(offers.m_45388_(), tags.m_128469_(CaravanTags.OFFERS));
        // A clock behind the stamp restarts the count.
        assertFalse(CaravanStock.update(tags, offers, 5, false));
        assertEquals(5, tags.m_128454_(CaravanStock.LAST));
        // An offer whose items are not in the list is refused.
        assertThrows(IllegalArgumentException.class, () -> CaravanMerchant.recordTrade(offers, new MerchantOffer(SOURCE.get(1).m_45384_())));
        // The refill left the offer at 0 uses, so recording one trade on the list's own offer
        // brings it to 1 in the returned tag.
        assertEquals(1, new MerchantOffers(CaravanMerchant.recordTrade(offers, offers.get(0))).get(0).m_45371_());
    }

    @Test
    void defenceTreatmentAndSessionRules() {
        // With only the first flag set, 16 passes and 17 fails. The third or the second flag lets
        // 64 pass, and a false last argument refuses even at 4.
        assertTrue(CaravanTactics.defend(true, false, false, 16, true));
        assertFalse(CaravanTactics.defend(true, false, false, 17, true));
        assertTrue(CaravanTactics.defend(true, false, true, 64, true));
        assertTrue(CaravanTactics.defend(false, true, false, 64, true));
        assertFalse(CaravanTactics.defend(false, false, true, 4, true));
        assertFalse(CaravanTactics.defend(true, true, true, 4, false));
        // Each refusing call below differs from a passing one: 199 in the first place, a true
        // fifth flag, 26 in the sixth place, or a seventh equal to the eighth.
        assertTrue(CaravanTactics.canTreat(200, 200, 100, false, false, 25, 10, 20));
        assertFalse(CaravanTactics.canTreat(199, 0, 100, false, false, 25, 10, 20));
        assertFalse(CaravanTactics.canTreat(200, 0, 0, false, true, 25, 10, 20));
        assertFalse(CaravanTactics.canTreat(200, 0, 0, false, false, 26, 10, 20));
        assertFalse(CaravanTactics.canTreat(200, 0, 0, false, false, 25, 20, 20));
        // A distance of exactly 64 is inside the limit and 64.1 is not; a true second flag refuses
        // even at 1.
        assertTrue(CaravanPolicy.sessionValid(true, false, true, true, 64));
        assertFalse(CaravanPolicy.sessionValid(true, false, true, true, 64.1));
        assertFalse(CaravanPolicy.sessionValid(true, true, true, true, 1));
        // Departure comes once the first value reaches the second, so 100 against 100 departs and
        // 99 does not.
        assertTrue(CaravanPolicy.shouldDepart(100, 100, false, false));
        assertFalse(CaravanPolicy.shouldDepart(99, 100, false, false));
        // A negative count selects nothing, and 3 selects exactly three entries.
        assertEquals(List.of(), CaravanPolicy.select(new UUID(0, 1), -1, 8));
        assertEquals(3, CaravanPolicy.select(new UUID(0, 1), 3, 8).size());
    }

    @Test
    void routeTimersBackOffAndDwell() {
        CompoundTag tags = new CompoundTag();
        List<Long> waits = new ArrayList<>();
        // Starting from time 0, each failure doubles the wait from 240 up to a cap of 1200.
        for (int i = 0; i < 5; i++) { CaravanRouteState.failed(tags, 0); waits.add(tags.m_128454_(CaravanRouteState.NEXT)); }
        assertEquals(List.of(240L, 480L, 960L, 1200L, 1200L), waits);
        CaravanRouteState.depart(tags, 10, 1, 2, 3);
        assertTrue(tags.m_128471_(CaravanRouteState.MOVING));
        // The deadline is the departure time plus 1200: 10 + 1200 = 1210.
        assertEquals(1210, tags.m_128454_(CaravanRouteState.DEADLINE));
        CaravanRouteState.arrived(tags, 10, -1);
        assertEquals(10 + 2400 + 1200, tags.m_128454_(CaravanRouteState.DWELL));
        // Arriving clears the failure count that the backoff above built up.
        assertEquals(0, tags.m_128451_(CaravanRouteState.FAILURES));
        // The dwell ends at 3610, so readiness begins exactly at that tick.
        assertFalse(CaravanRouteState.ready(tags, 3609));
        assertTrue(CaravanRouteState.ready(tags, 3610));
        // Initializing again leaves an existing dwell in place.
        CaravanRouteState.initialize(tags, 0, 0);
        assertEquals(3610, tags.m_128454_(CaravanRouteState.DWELL));
    }

    @Test
    void savedGroupsSurviveASaveAndLoad() {
        CaravanData data = new CaravanData();
        data.initialize(500);
        data.initialize(900);
        // After the two initialize calls the next attempt reads 4100.
        assertEquals(4100, data.nextAttempt());
        data.schedule(1000, false);
        assertEquals(3400, data.nextAttempt());
        UUID id = UUID.randomUUID(), leader = UUID.randomUUID();
        assertTrue(data.add(new CaravanData.Group(id, "minecraft:overworld", leader, List.of(leader), 24000)));
        // A second group with the same id is refused whatever its other fields.
        assertFalse(data.add(new CaravanData.Group(id, "minecraft:overworld", leader, List.of(), 1)));
        data.replace(new CaravanData.Group(id, "minecraft:overworld", leader, List.of(leader, id), 24000));
        // The saved tag is fed straight back into load, so the groups and the next attempt must
        // round-trip unchanged.
        CaravanData loaded = CaravanData.load(data.m_7176_(new CompoundTag()));
        assertEquals(data.groups(), loaded.groups());
        assertEquals(3400, loaded.nextAttempt());
        loaded.remove(id);
        assertTrue(loaded.groups().isEmpty());
    }
}
