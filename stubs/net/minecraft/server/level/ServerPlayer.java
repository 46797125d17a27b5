// Stand-in for Minecraft's ServerPlayer: a player on the server; chat and action-bar messages are kept.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.OptionalInt;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public record Message(Component text, boolean actionBar) {}

    public final MinecraftServer server;
    public ServerGamePacketListenerImpl f_8906_;
    private final List<Message> messages = new ArrayList<>();
    private BlockPos respawnPosition;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(server, this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    public void m_213846_(Component message) { messages.add(new Message(message, false)); }

    @Override public void m_5661_(Component message, boolean actionBar) { messages.add(new Message(message, actionBar)); }

    // Host: every system and action-bar message sent to this player, in order.
    public List<Message> messages() { return Collections.unmodifiableList(messages); }

    // The bed or anchor respawn position, or null.
    public BlockPos m_8961_() { return respawnPosition; }

    // The dimension of that respawn position: the overworld until one is set.
    public ResourceKey<Level> m_8963_() { return Level.f_46428_; }

    private int containerCounter;
    private MerchantOffers sentOffers;

    /** Opens the provider's menu under the next container id (1..100), closing an open one first. */
    @Override public OptionalInt m_5893_(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (f_36096_ != f_36095_) m_6915_();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this);
        if (menu == null) return OptionalInt.empty();
        f_36096_ = menu;
        return OptionalInt.of(containerCounter);
    }

    /** The offers are sent over the connection for the open merchant menu. */
    @Override public void m_7662_(int containerId, MerchantOffers offers, int level, int xp, boolean showProgress, boolean canRestock) {
        if (f_36096_.f_38840_ == containerId) sentOffers = offers;
    }

    // Host: the merchant offers last sent to this player's client, or null.
    public MerchantOffers sentOffers() { return sentOffers; }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        // Another dimension: the player leaves its level and joins the target one.
        if (level != m_284548_()) {
            m_284548_().allEntities().remove(this);
            setLevel(level);
            level.m_7967_(this);
        }
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }
}
