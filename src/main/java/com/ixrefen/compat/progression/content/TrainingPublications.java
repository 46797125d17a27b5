/*
 * Declares seven single-stat publication items, registers them and the personal chest loot
 * modifier codec on the mod bus, and lists them in the tools and utilities tab. Using a
 * publication on the server calls read. read gates on player state, readiness and profession, then
 * gives the stack a persistent serial. It awards stat credit through studyStack, which marks the
 * stack read only when the stats revision actually changed. Tooltips reflect that read flag.
 */
package com.ixrefen.compat.progression.content;

import com.ixrefen.compat.progression.Stat;
import com.ixrefen.compat.progression.StatsService;
import com.ixrefen.compat.revision149.LocaleText;

import java.util.List;
import java.util.UUID;
import java.util.function.LongSupplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/** Registers the fixed set of single-stat publications and the personal chest loot modifier codec. */
@Mod.EventBusSubscriber(modid = "afterfall_compat", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class TrainingPublications {
   /**
    * NBT keys on the book stack: the per-copy UUID and the boolean read flag.
    */
   public static final String SERIAL = "AfterfallPublicationSerial", READ = "AfterfallPublicationRead";
   /**
    * Array order matters because PersonalChestLoot indexes this array with
    * ContentPolicy.publication.
    */
   public static final Publication[] ITEMS = { new Publication("fitness_manual", Stat.ENDURANCE, 0xCF6943), new Publication("nutrition_manual", Stat.CONDITION, 0x80AA55),
      new Publication("parkour_magazine", Stat.AGILITY, 0x4DA7AE), new Publication("mining_manual", Stat.STRENGTH, 0xBD984B),
      new Publication("scavenger_journal", Stat.LOOTING, 0xA281B1), new Publication("first_aid_manual", Stat.MEDICINE, 0xD75B6B),
      new Publication("firearms_catalog", Stat.MARKSMANSHIP, 0x64859A) };
   private TrainingPublications() {}
   @SubscribeEvent public static void register(RegisterEvent event) {
      // Each publication is registered under its own id in the afterfall_compat namespace.
      event.register(ForgeRegistries.Keys.ITEMS, h -> { for (var p : ITEMS) h.register(new ResourceLocation("afterfall_compat", p.id), p); });
      event.register(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, new ResourceLocation("afterfall_compat", "personal_chest"), () -> PersonalChestLoot.CODEC);
   }
   /**
    * Adds the publications only to the tools and utilities tab.
    */
   @SubscribeEvent public static void tab(BuildCreativeModeTabContentsEvent e) { if (e.getTabKey().m_135782_().toString().equals("minecraft:tools_and_utilities")) for (var p : ITEMS) e.accept(() -> p); }

   public static void study(ServerPlayer p) {}
   public static long read(ServerPlayer p, ItemStack s) {
      // Returns -1 without awarding anything for an ineligible or unready player, a player without
      // a profession, a non-publication stack, or a book already read.
      if (!eligible(p) || !StatsService.ready(p) || !com.ixrefen.compat.progression.StatsService.hasProfession(p) || !(s.m_41720_() instanceof Publication pub) || isRead(s)) return -1;
      // The award key is built from this copy's serial, so it is tied to one book rather than to
      // the item type.
      String once = "once:book:" + serial(s);
      // 48 is the credit passed for the book's stat. Revision is sampled around the award so
      // studyStack can tell whether anything changed.
      long gained = studyStack(s, () -> StatsService.revision(p), () -> StatsService.award(p, pub.stat, 48, once));
      // On success the inventory is marked changed and a message names the book and the gain.
      // Otherwise a localized failure text is shown.
      if (gained >= 0) { p.m_150109_().m_6596_ (); p.m_5661_(Component.m_237110_ ("message.afterfall_compat.publication_studied", new Object[]{s.m_41786_(), gained}), true); }
      else p.m_5661_(LocaleText.component(LocaleText.text("afterfall.locale149.7fa7c2cf903e2a")), true);
      return gained;
   }
   /**
    * Also gates PersonalChestLoot's player branch.
    */
   static boolean eligible(ServerPlayer p) { return p.m_6084_()&&!p.m_7500_()&&!p.m_5833_(); }
   /**
    * A stack without a tag counts as unread.
    */
   public static boolean isRead(ItemStack s) { return s.m_41782_() && s.m_41783_().m_128471_(READ); }
   /**
    * Creates the UUID lazily, so the first call fixes it and later calls return the same value.
    */
   static UUID serial(ItemStack s) { CompoundTag t = s.m_41784_(); if (!t.m_128403_(SERIAL)) t.m_128362_(SERIAL, UUID.randomUUID()); return t.m_128342_(SERIAL); }
   /**
    * A negative starting revision or an unchanged revision counts as failure. In that case the
    * read flag stays unset and -1 is returned, so the book can be tried again.
    */
   static long studyStack(ItemStack s, java.util.function.LongSupplier revision, java.util.function.LongSupplier credit) { if (isRead(s)) return -1; serial(s); long before=revision.getAsLong(), gain=credit.getAsLong(); if (before < 0 || revision.getAsLong() == before) return -1; s.m_41784_().m_128379_(READ, true); return gain; }

   /**
    * Items are built with a stack size of one, so the serial and read flag describe a single book.
    */
   public static final class Publication extends Item { public final String id; public final Stat stat; public final int color; private Publication(String id, Stat stat, int color) { super(new Item.Properties().m_41487_(1)); this.id=id; this.stat=stat; this.color=color; }
      /**
       * read runs only on the server side, and the held stack is returned on both sides.
       */
      @Override public InteractionResultHolder<ItemStack> m_7203_(Level l, Player p, InteractionHand h) { ItemStack s=p.m_21120_(h); if(!l.f_46443_&&p instanceof ServerPlayer sp) TrainingPublications.read(sp,s); return InteractionResultHolder.m_19092_(s,l.f_46443_); }
      @Override public void m_7373_(ItemStack s, Level l, List<Component> t, TooltipFlag f) { t.add(Component.m_237115_(TrainingPublications.isRead(s)?"tooltip.afterfall_compat.publication_read":"tooltip.afterfall_compat.publication_unread")); }
   }
}
