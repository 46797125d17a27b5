/*
 * Registers an item colour handler for each training publication item when item colour handlers
 * are registered on the client. Tint layer 0 takes the publication's own colour, and every other
 * layer gets white.
 */
package com.ixrefen.compat.progression.client;

import com.ixrefen.compat.progression.content.TrainingPublications;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Registers tint colours for the training publication items; only tint layer 0 is coloured. */
@Mod.EventBusSubscriber(modid = "afterfall_compat", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class TrainingPublicationColors {
    @SubscribeEvent
    public static void colors(RegisterColorHandlersEvent.Item event) {
        for (TrainingPublications.Publication item : TrainingPublications.ITEMS) {
            // Each lambda captures its own item, so each publication is tinted with its own
            // colour.
            event.register((stack, tintIndex) -> tintIndex == 0 ? item.color : 0xFFFFFF, item);
        }
    }
}
