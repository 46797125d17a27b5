package com.ixrefen.compat.progression.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Closes the stats client on logout and ticks it at the end of each client tick. */
@Mod.EventBusSubscriber(modid = "afterfall_compat", value = Dist.CLIENT)
public final class StatsSession {
    @SubscribeEvent public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        // The client is closed on every logout event.
        StatsClient.close();
    }

    @SubscribeEvent public static void tick(TickEvent.ClientTickEvent event) {
        // Filtering on END means both calls run once per client tick rather than once per phase.
        // tick always runs before noticeTick.
        if (event.phase == TickEvent.Phase.END) { StatsClient.tick(); StatsClient.noticeTick(); }
    }
    private StatsSession() {}
}
