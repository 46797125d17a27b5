/*
 * Ties the breach logic to the server lifecycle: tracked state and counters reset when the server
 * stops, and an operator command reports the counters.
 */
package com.ixrefen.compat.revision126;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "afterfall_compat")
public final class SoundBreachEvents {
    @SubscribeEvent public static void stopped(ServerStoppedEvent e) { SoundBreach.clear(); }

    @SubscribeEvent public static void commands(RegisterCommandsEvent e) {
        // The command requires permission level 2, replies with SoundBreach.status, and returns 1
        // as its success count.
        e.getDispatcher().register(Commands.m_82127_("afterfall_building_chase")
                .requires(s -> s.m_6761_(2)).executes(c -> {
                    c.getSource().m_288197_(() -> Component.m_237113_(SoundBreach.status()), false);
                    return 1;
                }));
    }
}
