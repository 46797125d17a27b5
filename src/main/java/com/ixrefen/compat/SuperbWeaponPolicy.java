/*
 * Turns string item ids into identity sets of registered Items during common setup and publishes
 * them through volatile fields. blocked comes from IDS, internal from INTERNAL_IDS, and forbidden
 * from every registry key whose m_135827_ is superbwarfare. Until setup runs, all sets are empty,
 * so every query returns false. resolve throws on any listed id that is absent from the registry.
 */
package com.ixrefen.compat;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** Superb Warfare weapon and explosive item IDs that are disabled. */
public final class SuperbWeaponPolicy {
	public static final Set<String> IDS = Set.of(
		"superbwarfare:aa_12",
		"superbwarfare:ak_12",
		"superbwarfare:ak_47",
		"superbwarfare:awm",
		"superbwarfare:beast",
		"superbwarfare:blu_43_mine",
		"superbwarfare:bocek",
		"superbwarfare:c4_bomb",
		"superbwarfare:cemented_carbide_hammer",
		"superbwarfare:cemented_carbide_sword",
		"superbwarfare:claymore_mine",
		"superbwarfare:crowbar",
		"superbwarfare:devotion",
		"superbwarfare:diamond_hammer",
		"superbwarfare:drone",
		"superbwarfare:edd",
		"superbwarfare:electric_baton",
		"superbwarfare:glock_17",
		"superbwarfare:glock_18",
		"superbwarfare:golden_hammer",
		"superbwarfare:hammer",
		"superbwarfare:hand_grenade",
		"superbwarfare:hk_416",
		"superbwarfare:homemade_shotgun",
		"superbwarfare:hunting_rifle",
		"superbwarfare:igla_9k38",
		"superbwarfare:insidious",
		"superbwarfare:javelin",
		"superbwarfare:k_98",
		"superbwarfare:knife",
		"superbwarfare:large_aerial_bomb",
		"superbwarfare:lunge_mine",
		"superbwarfare:m18_smoke_grenade",
		"superbwarfare:m_1911",
		"superbwarfare:m_2_hb",
		"superbwarfare:m_4",
		"superbwarfare:m_60",
		"superbwarfare:m_79",
		"superbwarfare:m_870",
		"superbwarfare:m_98b",
		"superbwarfare:marlin",
		"superbwarfare:medium_aerial_bomb",
		"superbwarfare:military_shovel",
		"superbwarfare:minigun",
		"superbwarfare:mk_14",
		"superbwarfare:mortar_deployer",
		"superbwarfare:mosin_nagant",
		"superbwarfare:mp_443",
		"superbwarfare:mp_5",
		"superbwarfare:netherite_hammer",
		"superbwarfare:ntw_20",
		"superbwarfare:ptkm_1r",
		"superbwarfare:qbz_191",
		"superbwarfare:qbz_95",
		"superbwarfare:ql_1031",
		"superbwarfare:rgo_grenade",
		"superbwarfare:rpg",
		"superbwarfare:rpk",
		"superbwarfare:secondary_cataclysm",
		"superbwarfare:sentinel",
		"superbwarfare:sks",
		"superbwarfare:small_aerial_bomb",
		"superbwarfare:steel_hammer",
		"superbwarfare:steel_pipe",
		"superbwarfare:super_star_shooter",
		"superbwarfare:svd",
		"superbwarfare:swarm_drone",
		"superbwarfare:t_baton",
		"superbwarfare:taser",
		"superbwarfare:tm_62",
		"superbwarfare:trachelium",
		"superbwarfare:vector"
	);

	/** Mod vehicle-use and placeholder items that no direct player should hold. */
	public static final Set<String> INTERNAL_IDS = Set.of(
		"superbwarfare:vehicle_gun",
		"superbwarfare:empty_gun"
	);

	/**
	 * Each set is replaced whole and never mutated, so volatile publication is enough for readers
	 * on other threads.
	 */
	private static volatile Set<Item> blocked = Set.of();
	private static volatile Set<Item> internal = Set.of();
	/** Every registered Superb Warfare item. */
	private static volatile Set<Item> forbidden = Set.of();
	private SuperbWeaponPolicy() {
	}

	public static boolean blocked(Item item) {
		return item != null && blocked.contains(item);
	}

	/** Superb Warfare items, including internal vehicle weapons, must never become direct player items. */
	public static boolean playerForbidden(Item item) {
		// True if the item is in any of the three sets, and false for null.
		return item != null && (forbidden.contains(item) || blocked(item) || internal.contains(item));
	}

	/** Every registered Superb Warfare item, looked up from the item registry. */
	private static Set<Item> resolvePlayerItems() {
		// IdentityHashMap makes membership compare Item instances by reference.
		Set<Item> items = Collections.newSetFromMap(new IdentityHashMap<>());
		for (ResourceLocation id : ForgeRegistries.ITEMS.getKeys()) {
			// Keys are filtered on m_135827_ alone, so this set covers every item registered under
			// that value, listed or not.
			if (!id.m_135827_().equals("superbwarfare")) continue;
			Item item = ForgeRegistries.ITEMS.getValue(id);
			if (item != null) items.add(item);
		}
		return Collections.unmodifiableSet(items);
	}

	private static Set<Item> resolve(Set<String> ids) {
		Set<Item> items = Collections.newSetFromMap(new IdentityHashMap<>());
		for (String id : ids) {
			Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
			// Throwing before the set is returned leaves the target field at its previous value.
			if (item == null) throw new IllegalStateException("Missing disabled Superb Warfare weapon: " + id);
			items.add(item);
		}
		return Collections.unmodifiableSet(items);
	}

	@Mod.EventBusSubscriber(modid = "afterfall_compat", bus = Mod.EventBusSubscriber.Bus.MOD)
	public static final class Setup {
		@SubscribeEvent
		public static void setup(FMLCommonSetupEvent event) {
			// The assignments run in order inside enqueueWork, so a throw from an earlier resolve
			// skips the later assignments.
			event.enqueueWork(() -> {
				blocked = resolve(IDS);
				internal = resolve(INTERNAL_IDS);
				forbidden = resolvePlayerItems();
			});
		}
	}
}
