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

    /** Closing the container on the client also closes the open screen. */
    @Override public void m_6915_() {
        super.m_6915_();
        net.minecraft.client.Minecraft.m_91087_().m_91152_(null);
    }

    // Host: the messages shown on this client, in order.
    public List<Message> messages() { return Collections.unmodifiableList(messages); }
}
