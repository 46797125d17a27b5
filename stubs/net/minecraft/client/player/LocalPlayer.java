// Stand-in for Minecraft's LocalPlayer: only the members this mod calls; client messages are kept.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

public class LocalPlayer extends AbstractClientPlayer {
    public record Message(Component text, boolean actionBar) {}

    private final List<Message> messages = new ArrayList<>();

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    @Override public void m_5661_(Component message, boolean actionBar) { messages.add(new Message(message, actionBar)); }

    @Override public boolean m_7578_() { return true; }

    /** Closing the container on the client also closes the open screen. */
    @Override public void m_6915_() {
        super.m_6915_();
        net.minecraft.client.Minecraft.m_91087_().m_91152_(null);
    }

    // Host: the messages shown on this client, in order.
    public List<Message> messages() { return Collections.unmodifiableList(messages); }

    /** Host: the local player as the pack's mixins make it, with ParCool's animator and Emotecraft's emote state. */
    public static class Modded extends LocalPlayer
            implements com.alrex.parcool.client.animation.system.IPlayerAnimatorHolder, io.github.kosmx.emotes.executor.emotePlayer.IEmotePlayerEntity {
        private final com.alrex.parcool.client.animation.system.ParCoolPlayerAnimator parCoolAnimator = new com.alrex.parcool.client.animation.system.ParCoolPlayerAnimator();
        private io.github.kosmx.emotes.executor.emotePlayer.IEmotePlayer emote;
        private boolean forcedEmote;

        public Modded(ClientLevel level, GameProfile profile) {
            super(level, profile);
        }

        @Override public com.alrex.parcool.client.animation.system.ParCoolPlayerAnimator getParCoolPlayerAnimator() { return parCoolAnimator; }

        /** Host: Emotecraft starts an emote on this player. */
        public void playEmote(io.github.kosmx.emotes.executor.emotePlayer.IEmotePlayer emote, boolean forced) {
            this.emote = emote;
            this.forcedEmote = forced;
        }

        @Override public boolean isPlayingEmote() { return emote != null; }
        @Override public io.github.kosmx.emotes.executor.emotePlayer.IEmotePlayer getEmote() { return emote; }
        @Override public boolean isForcedEmote() { return forcedEmote; }
        @Override public void stopEmote() { emote = null; forcedEmote = false; }
    }
}
