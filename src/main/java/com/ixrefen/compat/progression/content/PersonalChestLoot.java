/*
 * Global loot modifier that, for loot tables that ContentPolicy allows, applies one
 * player-dependent roll and one player-independent publication roll. doApply handles each
 * LootContext once, using the shared SEEN set. It resolves a player from the context's entity
 * parameter, falling back to DoomsdayActor, and turns that player's looting level and tree bonuses
 * into a signed chance. A positive hit adds a reward() stack and a negative hit shrinks one common
 * stack through removeCommon. increaseCommon then scales common stacks. Finally a weighted
 * publication from TrainingPublications.ITEMS may be added.
 */
package com.ixrefen.compat.progression.content;

import com.ixrefen.compat.progression.Stat;
import com.ixrefen.compat.progression.StatTreeNode;
import com.ixrefen.compat.progression.StatsRules;
import com.ixrefen.compat.progression.StatsService;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

/** Applies the per-container player chance and the player-independent publication roll. */
public final class PersonalChestLoot extends LootModifier {
   public static final Codec<PersonalChestLoot> CODEC = RecordCodecBuilder.create(i -> codecStart(i).apply(i, PersonalChestLoot::new));
   /**
    * Holds every context already handled. Weak keys let finished contexts drop out without
    * explicit removal, and the synchronized wrapper guards this static set.
    */
   private static final Set<LootContext> SEEN = Collections.newSetFromMap(Collections.synchronizedMap(new WeakHashMap()));
   public PersonalChestLoot(LootItemCondition[] conditions) { super(conditions); }
   @Override public Codec<? extends IGlobalLootModifier> codec() { return CODEC; }
   @Override protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext ctx) {
      // A disallowed table or a repeated context returns the loot untouched, so the same context
      // never gets a second bonus.
      String id = ctx.getQueriedLootTableId().toString(); if (!ContentPolicy.allowed(id) || !SEEN.add(ctx)) return loot;
      // A player entity is used directly. A missing entity falls back to DoomsdayActor.resolve.
      // Any other entity gives null, which skips the player branch but not the publication roll.
      RandomSource rnd = ctx.m_230907_(); Entity victim = ctx.m_78953_(LootContextParams.f_81455_); ServerPlayer p = victim instanceof ServerPlayer sp ? sp : victim == null ? DoomsdayActor.resolve(ctx) : null;
      if (p != null && p.m_284548_() == ctx.m_78952_() && TrainingPublications.eligible(p) && com.ixrefen.compat.progression.StatsService.hasProfession(p)) {
         // The roll uses the magnitude of the chance and the sign picks the effect. For example,
         // 0.2 gives a 20% chance to add a reward, -0.2 gives a 20% chance to remove one item, and
         // 0 does nothing.
         double chance = ContentPolicy.chance(StatsRules.multiplier(Stat.LOOTING, StatsService.level(p, Stat.LOOTING))+StatsService.treeBonus(p,StatTreeNode.Effect.LOOT_CHANCE), StatsService.hasPath(p,"thief_scavenger",1)); if (rnd.m_188500_ () < Math.abs(chance)) { if (chance > 0) { ItemStack s = reward(id, rnd); if (!s.m_41619_()) loot.add(s); } else if (chance < 0) removeCommon(loot, rnd); }
         // Runs whether or not the chance roll hit.
         increaseCommon(loot, rnd, StatsService.treeBonus(p, StatTreeNode.Effect.LOOT_AMOUNT)); }
      // Draws a value below totalWeight(id) and maps it to an index into ITEMS. This happens even
      // when no player was resolved.
      if (rnd.m_188500_() < ContentPolicy.bookChance(id)) loot.add(new ItemStack(TrainingPublications.ITEMS[ContentPolicy.publication(id, rnd.m_188503_(ContentPolicy.totalWeight(id)))]));
      return loot;
   }
   /**
    * Counts removable stacks, picks one uniformly, then walks again to shrink that one by one.
    * Removable stacks hold more than one item, so no stack is emptied.
    */
   static void removeCommon(List<ItemStack> loot, RandomSource rnd) { int n = 0; for (ItemStack s : loot) if (removable(s)) n++; if (n == 0) return; int pick = rnd.m_188503_(n); for (ItemStack s : loot) if (removable(s) && pick-- == 0) { s.m_41774_(1); return;} }
   /**
    * Bonus is capped first. Each qualifying stack gains count times bonus, with the fraction kept
    * as a probability. A stack of 5 at bonus 0.3 expects 1.5, so it gains 1 plus a 50% chance of
    * another, clipped to the room left below the max stack size.
    */
   static void increaseCommon(List<ItemStack> loot, RandomSource rnd, double bonus) { if (!Double.isFinite(bonus) || bonus <= 0) return; bonus = Math.min(StatTreeNode.cap(StatTreeNode.Effect.LOOT_AMOUNT), bonus); for (ItemStack s : loot) { ResourceLocation id=BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()); if (s.m_41619_()||id==null||!ContentPolicy.common(id.toString())||unsafeQuantityTag(s,id.toString())||s.m_41720_().m_41459_()<=1) continue; int room=s.m_41720_().m_41459_()-s.m_41613_(); double expected=s.m_41613_()*bonus; int added=(int)Math.floor(expected); if(rnd.m_188500_()<expected-added) added++; if(room>0&&added>0) s.m_41769_(Math.min(room,added)); } }
   private static boolean removable(ItemStack s) { ResourceLocation id=BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()); return s.m_41613_()>1&&id!=null&&ContentPolicy.common(id.toString()); }
   /**
    * Stacks with no tag or an empty tag are fine. The one tagged exception is tacz:ammo whose only
    * key is AmmoId holding a string (NBT type 8).
    */
   private static boolean unsafeQuantityTag(ItemStack s, String id) { CompoundTag t=s.m_41783_(); return t!=null&&!t.m_128431_().isEmpty()&&!(id.equals("tacz:ammo")&&t.m_128431_().equals(java.util.Set.of("AmmoId"))&&t.m_128425_("AmmoId",8)); }
   /**
    * Four kinds are equally likely: ammo 6–12, iron or gunpowder 1–3, one bandage, or bread 1–2.
    * An unregistered item returns the empty stack, which doApply skips. Ammo is 5.56 for tables
    * whose id contains armory or weapon, otherwise 9mm.
    */
   static ItemStack reward(String id, RandomSource rnd) { int kind = rnd.m_188503_(4); String item = kind == 0 ? "tacz:ammo" : kind == 1 ? (rnd.m_188499_() ? "minecraft:iron_ingot" : "minecraft:gunpowder") : kind == 2 ? "survival_instinct:bandage" : "minecraft:bread"; int count = kind == 0 ? 6 + rnd.m_188503_(7) : kind == 1 ? 1 + rnd.m_188503_(3) : kind == 2 ? 1 : 1 + rnd.m_188503_(2); ResourceLocation key = new ResourceLocation(item); if (!BuiltInRegistries.f_257033_.m_7804_(key)) return ItemStack.f_41583_; Item value = BuiltInRegistries.f_257033_.m_7745_(key); ItemStack stack = new ItemStack(value, Math.min(count, value.m_41459_())); if (item.equals("tacz:ammo")) stack.m_41784_().m_128359_("AmmoId", id.contains("armory") || id.contains("weapon") ? "tacz:556x45" : "tacz:9mm"); return stack; }
}
