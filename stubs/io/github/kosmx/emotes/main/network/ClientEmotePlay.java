// Stand-in for Emotecraft's ClientEmotePlay: stops the local player's emote.
package io.github.kosmx.emotes.main.network;

import io.github.kosmx.emotes.executor.emotePlayer.IEmotePlayerEntity;
import net.minecraft.client.Minecraft;

public final class ClientEmotePlay {
    public static void clientStopLocalEmote() {
        if (Minecraft.m_91087_().f_91074_ instanceof IEmotePlayerEntity local && local.isPlayingEmote()) {
            local.stopEmote();
        }
    }
}
