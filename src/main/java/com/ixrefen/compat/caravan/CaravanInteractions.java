/*
 * Forge handlers guarding units that CaravanTags marks. Interactions with a marked unit are
 * cancelled with SUCCESS on both sides, with the client judging by clientHint. The server then
 * opens CaravanMerchant for traders or shows a message to others. Being hurt or dying closes the
 * merchant. Death also empties the unit's Curios accessories through CaravanCargo and clears its
 * PMC handler, and the drops handler removes everything the unit would drop.
 */
package com.ixrefen.compat.caravan;

import com.ixrefen.compat.revision149.LocaleText;
import com.neoalive.tacz_sewv.util.UnitCorpseLoot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.nekoyuni.SimpleEnemyMod.entity.unit.PmcUnitEntity;

import top.theillusivec4.curios.api.CuriosApi;

/** Handles interaction with, damage to and death of caravan members. */
@Mod.EventBusSubscriber(modid = "afterfall_compat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CaravanInteractions {
   /**
    * Both interaction events are handled, so a marked target is covered whichever one fires.
    */
   @SubscribeEvent(priority = EventPriority.HIGHEST)
   public static void specific(PlayerInteractEvent.EntityInteractSpecific event) { handle(event, event.getTarget()); }
   @SubscribeEvent(priority = EventPriority.HIGHEST)
   public static void interact(PlayerInteractEvent.EntityInteract event) { handle(event, event.getTarget()); }

   private static void handle(PlayerInteractEvent event, Entity target) {
      boolean client = event.getLevel().f_46443_;
      if (!(client ? CaravanTags.clientHint(target) : CaravanTags.marked(target))) return;
      // Cancelled on both sides so the default interaction never runs.
      event.setCanceled(true); event.setCancellationResult(InteractionResult.SUCCESS);
      // Only the main hand proceeds, so an interaction fired once per hand runs the server logic
      // once.
      if (client || event.getHand() != InteractionHand.MAIN_HAND
            || !(event.getEntity() instanceof ServerPlayer player) || player.m_5833_()
            || player.m_20280_(target) > 36D) return;
      // Marked targets are expected to be PmcUnitEntity, and the cast relies on it.
      PmcUnitEntity unit = (PmcUnitEntity) target;
      if (CaravanTags.data(unit).m_128471_("af_caravan_trader")) CaravanMerchant.open(unit, player);
      else player.m_5661_(LocaleText.component(LocaleText.text("afterfall.locale149.359a9bc6f0c605")), true);
   }

   @SubscribeEvent(priority = EventPriority.HIGHEST)
   public static void hurt(LivingHurtEvent event) {
      // At highest priority this runs before later handlers can cancel the hurt, so the merchant
      // closes even on damage that never lands.
      if (CaravanTags.marked(event.getEntity())) CaravanMerchant.close((PmcUnitEntity) event.getEntity());
   }

   @SubscribeEvent(priority = EventPriority.HIGH)
   public static void death(LivingDeathEvent event) {
      if (!CaravanTags.marked(event.getEntity())) return;
      PmcUnitEntity unit = (PmcUnitEntity) event.getEntity();
      CaravanMerchant.close(unit);
      List<IItemHandlerModifiable> handlers = new ArrayList<>();
      // Both regular and cosmetic stacks of every curio slot are collected. With no Curios
      // inventory, the list stays empty and only the snapshot is reset.
      CuriosApi.getCuriosInventory(unit).ifPresent(curios -> curios.getCurios().values().forEach(stacks -> {
         handlers.add(stacks.getStacks()); handlers.add(stacks.getCosmeticStacks());
      }));
      CaravanCargo.clear(CaravanTags.data(unit), handlers);
      UnitCorpseLoot.clearPmcHandler(unit);
   }

   /**
    * Lowest priority clears the list after other handlers have added to it.
    */
   @SubscribeEvent(priority = EventPriority.LOWEST)
   public static void drops(LivingDropsEvent event) {
      if (CaravanTags.marked(event.getEntity())) event.getDrops().clear();
   }
}
