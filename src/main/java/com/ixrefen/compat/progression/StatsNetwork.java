/*
 * Defines a Forge SimpleChannel with three message types. Client calls send Request messages that
 * the server passes to StatsService, and the server pushes a full View or a LevelUp notice to a
 * single player, which the client hands to StatsClient. setup registers the codecs and handlers
 * that every send depends on. Each handler queues its work with enqueueWork and marks the packet
 * handled straight away. In each record, encode and decode must handle the same fields in the same
 * order and widths.
 */
package com.ixrefen.compat.progression;

import com.ixrefen.compat.progression.client.StatsClient;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** Tiny client/server protocol for persistent progression. */
@Mod.EventBusSubscriber(modid = "afterfall_compat", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class StatsNetwork {
    /**
     * VERSION is checked with equals by both the client and the server acceptance predicates, so a
     * peer with any other version string is refused.
     */
    private static final String VERSION = "4";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("afterfall_compat", "stats"), () -> VERSION, VERSION::equals, VERSION::equals);

    private StatsNetwork() {}

    @SubscribeEvent
    public static void setup(FMLCommonSetupEvent event) {
        // The ids 0, 1 and 2 identify each message on the wire, so renumbering them breaks peers
        // that still report the same VERSION. The direction limits each message to one way.
        CHANNEL.registerMessage(0, Request.class, Request::encode, Request::decode, StatsNetwork::request,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(1, View.class, View::encode, View::decode, StatsNetwork::receive,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(2, LevelUp.class, LevelUp::encode, LevelUp::decode, StatsNetwork::levelUp,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /** Asks the server to open the stats menu. */
    public static void requestOpen() {
        // Action 0 with an empty value and tier 0; the server handler turns it into
        // StatsService.request(player, "").
        CHANNEL.sendToServer(new Request(0, "", 0));
    }

    /** Sends the chosen profession to the server if the id is known. */
    public static void chooseProfession(String id) {
        // The id is checked on the client, so nothing is sent when Profession.byId returns null.
        if (Profession.byId(id) != null) {
            CHANNEL.sendToServer(new Request(1, id, 0));
        }
    }

    public static void choosePath(String id, int tier) {
        // No-op: nothing is sent to the server.
    }

    public static void purchaseNode(String id, int tier) {
        // Tier travels as one byte. The 1 to 5 check means, for example, that purchaseNode(id, 6)
        // sends nothing.
        if (StatTreeNode.byId(id) != null && tier >= 1 && tier <= 5) {
            CHANNEL.sendToServer(new Request(3, id, tier));
        }
    }

    public static void send(ServerPlayer player, StatsSnapshot snapshot, boolean open) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new View(snapshot, open));
    }

    public static void sendLevelUp(ServerPlayer player, Stat stat, int from, int to) {
        // The stat goes as its ordinal. Stat, from and to are each written as a single byte and
        // read back unsigned, so only 0 to 255 arrive unchanged.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new LevelUp(stat.ordinal(), from, to));
    }

    private static void request(Request message, Supplier<NetworkEvent.Context> source) {
        NetworkEvent.Context context = source.get();
        context.enqueueWork(() -> {
            // The sender lookup runs inside the queued task. Without a sender the request is
            // ignored, and action values other than 0, 1 and 3 also do nothing.
            ServerPlayer player = context.getSender();
            if (player == null) return;
            if (message.action == 0) StatsService.request(player, "");
            else if (message.action == 1) StatsService.request(player, message.value);
            else if (message.action == 3) StatsService.claimStatNode(player, message.value, message.tier);
        });
        // Called outside the queued task, so the packet is marked handled before the work runs.
        context.setPacketHandled(true);
    }

    private static void receive(View message, Supplier<NetworkEvent.Context> source) {
        NetworkEvent.Context context = source.get();
        // DistExecutor runs the StatsClient call only on the physical client. The nested supplier
        // keeps the client class from being loaded on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
            StatsClient.receive(message.snapshot, message.open)));
        context.setPacketHandled(true);
    }

    private static void levelUp(LevelUp message, Supplier<NetworkEvent.Context> source) {
        NetworkEvent.Context context = source.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
            StatsClient.levelUp(message.stat, message.from, message.to)));
        context.setPacketHandled(true);
    }

    /**
     * @param action 0 open/request, 1 choose profession, 3 purchase tree node.
     * @param tier tier of the node being purchased, otherwise 0.
     */
    record Request(int action, String value, int tier) {
        /**
         * Writes a byte, then value through m_130070_, then a byte; decode reads these back in the
         * same order.
         */
        void encode(FriendlyByteBuf buffer) {
            buffer.writeByte(action);
            buffer.m_130070_(value);
            buffer.writeByte(tier);
        }
        static Request decode(FriendlyByteBuf buffer) {
            return new Request(buffer.readUnsignedByte(), buffer.m_130136_(48), buffer.readUnsignedByte());
        }
    }

    /** Full stats view sent to the client; fields are written and read in a fixed order. */
    record View(StatsSnapshot snapshot, boolean open) {
        void encode(FriendlyByteBuf buffer) {
            // Order: open flag, profession, playstyle, revision, then seven per-index blocks, then
            // notice, path, path tier, gained levels, parkour points, tree ranks and tree points.
            // decode must follow the same order.
            buffer.writeBoolean(open);
            buffer.m_130070_(snapshot.profession());
            buffer.m_130070_(snapshot.playstyle());
            buffer.writeLong(snapshot.revision());
            int[] levels = snapshot.levels();
            long[] progress = snapshot.progress();
            long[] spans = snapshot.spans();
            String[] effects = snapshot.effects();
            String[] activities = snapshot.activities();
            // The loop reads index 0 to 6 of all five arrays, so each array must hold at least
            // seven entries. Index i of every array is written together as one block.
            for (int i = 0; i < 7; i++) {
                buffer.m_130130_(levels[i]);
                buffer.writeLong(progress[i]);
                buffer.writeLong(spans[i]);
                buffer.m_130070_(effects[i]);
                buffer.m_130070_(activities[i]);
            }
            buffer.m_130070_(snapshot.notice());
            buffer.m_130070_(snapshot.path());
            buffer.writeByte(snapshot.pathTier());
            buffer.m_130130_(snapshot.gainedLevels());
            buffer.m_130130_(snapshot.parkourPoints());
            // No lengths are written for these arrays. decode sizes the ranks from
            // StatTreeNode.values().length and the points as 7, so the arrays sent must match
            // those counts.
            for (int rank : snapshot.treeRanks()) buffer.writeByte(rank);
            for (int points : snapshot.treePoints()) buffer.m_130130_(points);
        }

        static View decode(FriendlyByteBuf buffer) {
            boolean open = buffer.readBoolean();
            String profession = buffer.m_130136_(16);
            String playstyle = buffer.m_130136_(256);
            long revision = buffer.readLong();
            int[] levels = new int[7];
            long[] progress = new long[7];
            long[] spans = new long[7];
            String[] effects = new String[7];
            String[] activities = new String[7];
            for (int i = 0; i < 7; i++) {
                levels[i] = buffer.m_130242_();
                progress[i] = buffer.readLong();
                spans[i] = buffer.readLong();
                effects[i] = buffer.m_130136_(512);
                activities[i] = buffer.m_130136_(1024);
            }
            String notice = buffer.m_130136_(1024);
            String path = buffer.m_130136_(48);
            // pathTier was written as one byte and comes back unsigned as 0 to 255.
            short pathTier = buffer.readUnsignedByte();
            int gainedLevels = buffer.m_130242_();
            int parkourPoints = buffer.m_130242_();
            // Both sides must agree on the StatTreeNode count, or every later read shifts.
            int[] treeRanks = new int[StatTreeNode.values().length];
            int[] treePoints = new int[7];
            for (int i = 0; i < treeRanks.length; i++) treeRanks[i] = buffer.readUnsignedByte();
            for (int i = 0; i < treePoints.length; i++) treePoints[i] = buffer.m_130242_();
            return new View(new StatsSnapshot(profession, playstyle, revision, levels, progress,
                spans, effects, activities, notice, path, pathTier, gainedLevels, parkourPoints,
                treeRanks, treePoints), open);
        }
    }

    record LevelUp(int stat, int from, int to) {
        void encode(FriendlyByteBuf buffer) {
            // Each field is written as a single byte, three bytes in all, matching the three
            // unsigned reads in decode.
            buffer.writeByte(stat);
            buffer.writeByte(from);
            buffer.writeByte(to);
        }

        static LevelUp decode(FriendlyByteBuf buffer) {
            return new LevelUp(buffer.readUnsignedByte(), buffer.readUnsignedByte(), buffer.readUnsignedByte());
        }
    }
}
