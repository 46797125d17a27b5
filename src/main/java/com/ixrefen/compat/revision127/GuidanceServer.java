/*
 * Sends the base guidance title and subtitle to a player on the server, at most once per 1200 of
 * the level's time counter for each player. LAST holds the time of the last send, keyed by player
 * UUID. Logging out drops that player's entry and server stop clears the whole map, so the
 * cooldown restarts in both cases.
 */
package com.ixrefen.compat.revision127;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "afterfall_compat")
public final class GuidanceServer {
    private static final Map<UUID, Long> LAST = new HashMap<>();

    /**
     * Returns true only when the packets were sent. Example: last sent at 5000, a call at 6100 is
     * refused (1100 < 1200) while one at 6200 sends. A stored time later than now does not block,
     * so the title goes out again if the counter reads lower than before.
     */
    public static boolean base(ServerPlayer player) {
        if (player == null || !player.m_6084_() || player.m_5833_()) {
            return false;
        }
        long now = player.m_9236_().m_46467_();
        Long last = LAST.get(player.m_20148_());
        if (last != null && now >= last && now - last < 1200L) {
            return false;
        }
        // Timings (5 in, 60 stay, 15 out) and the subtitle are sent before the title packet, which
        // is what makes the client show them.
        player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(5, 60, 15));
        player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(
                Component.m_237115_("afterfall.guidance.base.body")));
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
                Component.m_237115_("afterfall.guidance.base.title")));
        LAST.put(player.m_20148_(), now);
        return true;
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        LAST.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void stop(ServerStoppedEvent event) {
        LAST.clear();
    }

    private GuidanceServer() {
    }
}
