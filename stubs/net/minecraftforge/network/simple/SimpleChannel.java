// Stand-in for Forge's SimpleChannel: messages are encoded, decoded and handled in-process.
package net.minecraftforge.network.simple;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;

/**
 * Unlike Forge's SimpleChannel, nothing crosses a network here: each message is encoded into a
 * buffer, decoded back and handled at once on the calling thread.
 */
public class SimpleChannel {
    private record Registration<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {}

    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAccepted;
    private final Predicate<String> serverAccepted;
    private final Map<Class<?>, Registration<?>> byClass = new ConcurrentHashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        this.name = name;
        this.version = version;
        this.clientAccepted = clientAccepted;
        this.serverAccepted = serverAccepted;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        for (Registration<?> r : byClass.values()) {
            if (r.index() == index) throw new IllegalArgumentException("Duplicate message index " + index + " on " + name);
        }
        byClass.put(type, new Registration<>(index, encoder, decoder, handler, direction));
    }

    /** Client to server: handled as sent by the connected local client's server player; dropped when none is connected. */
    public <M> void sendToServer(M message) {
        ServerPlayer sender = NetworkRegistry.getLocalClient();
        if (sender != null) deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    /** Server to client: delivered only when the target player is the connected local client. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ServerPlayer local = NetworkRegistry.getLocalClient();
        if (local != null && target.getDistributor() == PacketDistributor.PLAYER && target.getInput() == local) {
            deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Registration<M> reg = (Registration<M>) byClass.get(message.getClass());
        if (reg == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        String v = version.get();
        // Versions are tested on every delivery in this stub, and a mismatch silently drops the
        // message, while Forge compares them when the connection is made.
        if (!clientAccepted.test(v) || !serverAccepted.test(v)) return;
        if (reg.direction().isPresent() && reg.direction().get() != direction) return;
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        reg.encoder().accept(message, buf);
        M decoded = reg.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        reg.handler().accept(decoded, () -> context);
    }
}
