/*
 * The server side of the tutorial. It keeps each player's seen, available and disabled values in a
 * compound under the player's PlayerPersisted data, widens the available mask from held items
 * every 20 ticks and sends a State packet whenever it differs from the last one sent. Ack packets
 * either store the disabled toggle (topic -1) or mark an available topic seen, then trigger a new
 * send. SENT caches the last State per player UUID and is cleared on login, logout, clone and
 * server stop.
 */
package com.ixrefen.compat.tutorial;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import me.xjqsh.lrtactical.api.item.IMeleeWeapon;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "afterfall_compat")
public final class TutorialServer
{
    /**
     * From the older compound named in data(), only the disabled flag is carried over.
     */
    private static final String KEY = "afterfall_tutorial_v2";
    private static final String PERSISTED = "PlayerPersisted";
    private static final Map<UUID, State> SENT = new HashMap<>();
    /**
     * Both predicates accept only "2", and the client sends that same string.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("afterfall_compat", "tutorial"),
            () -> "2", version -> "2".equals(version), version -> "2".equals(version));

    @Mod.EventBusSubscriber(modid = "afterfall_compat", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Setup
    {
        @SubscribeEvent
        public static void setup(FMLCommonSetupEvent event)
        {
            // Message ids 0 and 1, each limited to the one direction it is sent in.
            CHANNEL.registerMessage(0, State.class, State::encode, State::decode, TutorialServer::clientState, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
            CHANNEL.registerMessage(1, Ack.class, Ack::encode, Ack::decode, TutorialServer::ack, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        }
    }

    private static void clientState(State state, Supplier<NetworkEvent.Context> supplier)
    {
        var context = supplier.get();
        // DistExecutor runs the handler only on the client side, so TutorialClient is not called
        // on a server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> TutorialClient.receive(state)));
        context.setPacketHandled(true);
    }

    private static void ack(Ack packet, Supplier<NetworkEvent.Context> supplier)
    {
        var context = supplier.get();
        context.enqueueWork(() ->
        {
            ServerPlayer player = context.getSender();
            // Packets with no sender are ignored.
            if (player == null) return;
            CompoundTag data = data(player);
            if (packet.topic == -1) data.m_128379_("disabled", packet.disabled);
            else
            {
                if (!TutorialCore.valid(packet.topic)) return;
                long bit = 1L << packet.topic;
                // A topic is only marked seen if it is available or is the intro.
                if (((data.m_128454_("available") | TutorialCore.INTRO) & bit) == 0) return;
                data.m_128356_("seen", (data.m_128454_("seen") | bit) & TutorialCore.ALL);
            }
            save(player, data);
            send(player);
        });
        context.setPacketHandled(true);
    }

    /**
     * Returns the v2 compound, creating and saving it on first access with the disabled flag taken
     * from "afterfall_tutorial_v1". Callers that change the returned tag call save afterwards.
     */
    private static CompoundTag data(Player player)
    {
        CompoundTag persisted = player.getPersistentData().m_128469_(PERSISTED);
        // 10 is the compound tag type
        if (persisted.m_128425_(KEY, 10)) return persisted.m_128469_(KEY);
        CompoundTag current = new CompoundTag();
        CompoundTag old = persisted.m_128469_("afterfall_tutorial_v1");
        current.m_128379_("disabled", old.m_128471_("disabled"));
        save(player, current);
        return current;
    }

    private static void save(Player player, CompoundTag data)
    {
        // Puts PERSISTED back as well, so the data is stored even when the outer compound was just
        // created.
        CompoundTag persisted = player.getPersistentData().m_128469_(PERSISTED);
        persisted.m_128365_(KEY, data);
        player.getPersistentData().m_128365_(PERSISTED, persisted);
    }

    private static void send(ServerPlayer player)
    {
        CompoundTag data = data(player);
        // The intro bit is always available to the client, even before scan stores it.
        State state = new State(data.m_128454_("seen"), data.m_128454_("available") | TutorialCore.INTRO, data.m_128471_("disabled"));
        // Records compare by value, so an unchanged state is not sent again.
        if (state.equals(SENT.get(player.m_20148_()))) return;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), state);
        SENT.put(player.m_20148_(), state);
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event)
    {
        if (event.getEntity() instanceof ServerPlayer player)
        {
            // Clearing the cache forces a full State to go out on the immediate scan.
            SENT.remove(player.m_20148_());
            scan(player);
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event)
    {
        SENT.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event)
    {
        // The new player entity gets the result of m_6426_ on the original's compound, and its
        // cache entry is cleared so the next scan sends again.
        save(event.getEntity(), data(event.getOriginal()).m_6426_());
        SENT.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event)
    {
        SENT.clear();
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event)
    {
        // Scans when f_19797_ is a multiple of 20.
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player
                && player.f_19797_ % 20 == 0)
            scan(player);
    }

    private static void scan(ServerPlayer player)
    {
        CompoundTag data = data(player);
        long available = data.m_128454_("available") | TutorialCore.INTRO;
        // Held items are skipped while disabled or once every topic is available.
        if (!data.m_128471_("disabled") && available != TutorialCore.ALL)
        {
            // For example, stored 0 becomes INTRO (1024), and holding "tacz:modern_kinetic_gun"
            // adds bit 3, giving 1032, which differs from 0 and is saved.
            int main = topic(player.m_21205_()), off = topic(player.m_21206_());
            if (TutorialCore.valid(main)) available |= 1L << main;
            if (TutorialCore.valid(off)) available |= 1L << off;
        }
        if (available != data.m_128454_("available"))
        {
            data.m_128356_("available", available);
            save(player, data);
        }
        // Sent every scan; send drops it when unchanged.
        send(player);
    }

    public static int topic(ItemStack stack)
    {
        // Empty stacks and items with no registry id have no topic.
        if (stack.m_41619_()) return -1;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null) return -1;
        IMeleeWeapon melee = IMeleeWeapon.of(stack);
        // The melee flag needs an IMeleeWeapon whose getMeleeIndex is present for this stack.
        return TutorialCore.classify(id.toString(), melee != null && melee.getMeleeIndex(stack).isPresent());
    }

    /**
     * Masks both longs to ALL, so extra bits from a buffer or from storage are dropped before
     * equality is compared.
     */
    public record State(long seen, long available, boolean disabled)
    {
        public State(long seen, long available, boolean disabled)
        {
            this.seen = seen & TutorialCore.ALL;
            this.available = available & TutorialCore.ALL;
            this.disabled = disabled;
        }

        public static State decode(FriendlyByteBuf buffer)
        {
            return new State(buffer.readLong(), buffer.readLong(), buffer.readBoolean());
        }

        public void encode(FriendlyByteBuf buffer)
        {
            buffer.writeLong(seen);
            buffer.writeLong(available);
            buffer.writeBoolean(disabled);
        }
    }

    /**
     * The topic is sent as one signed byte, so the -1 toggle value is read back as -1.
     */
    public record Ack(int topic, boolean disabled)
    {
        public static Ack decode(FriendlyByteBuf buffer)
        {
            return new Ack(buffer.readByte(), buffer.readBoolean());
        }

        public void encode(FriendlyByteBuf buffer)
        {
            buffer.writeByte(topic);
            buffer.writeBoolean(disabled);
        }
    }
}
