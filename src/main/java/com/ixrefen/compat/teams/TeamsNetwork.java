/*
 * Carries the teams packets on one versioned channel. Clients send Request messages, which the
 * server limits per player and passes to TeamsService on the main thread. The server answers with
 * View messages, whose TeamSnapshot goes to TeamsClient on the client. Both message types check
 * their bounds while decoding and reject trailing bytes, so each encode and its decode must keep
 * the same field order. logout and reset remove rate-limit state.
 */
package com.ixrefen.compat.teams;

import com.ixrefen.compat.teams.client.TeamsClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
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

/** Server-authoritative teams packets. */
@Mod.EventBusSubscriber(modid = "afterfall_compat", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class TeamsNetwork {
    /**
     * The client and server both accept only protocol "1", so a peer reporting any other version
     * string is refused.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.m_135820_("afterfall_compat:teams"), () -> "1",
            protocol -> "1".equals(protocol), protocol -> "1".equals(protocol));
    private static final TeamRateLimit WIRE_RATE = new TeamRateLimit();

    private TeamsNetwork() {}

    @SubscribeEvent
    public static void setup(FMLCommonSetupEvent event) {
        // Indices 0 and 1 identify the two messages on the wire, so both sides must register them
        // identically.
        CHANNEL.registerMessage(0, Request.class, Request::encode, Request::decode,
                TeamsNetwork::request, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(1, View.class, View::encode, View::decode,
                TeamsNetwork::receive, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static void action(int action, String value, int page) {
        CHANNEL.sendToServer(new Request(action, value, page));
    }

    public static void send(ServerPlayer player, TeamSnapshot snapshot, boolean open) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new View(snapshot, open));
    }

    private static void request(Request request, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer player = context.getSender();
        // A null sender or an over-limit request is dropped silently but still marked handled.
        // Dividing nanoTime by 50,000,000 gives 50 ms ticks, so the limit is a burst of eight,
        // then one request per 250 ms.
        if (player != null && WIRE_RATE.allow(player.m_20148_(), System.nanoTime() / 50_000_000L)) {
            // enqueueWork moves the service call off the network thread onto the main server
            // thread.
            context.enqueueWork(() -> TeamsService.request(player, request.action, request.value, request.page));
        }
        context.setPacketHandled(true);
    }

    /**
     * Dropping the bucket means the player's next request starts with a full burst of eight.
     */
    static void logout(UUID player) { WIRE_RATE.remove(player); }

    static void reset() { WIRE_RATE.clear(); }

    private static void receive(View view, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // DistExecutor restricts the TeamsClient call to the client side.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> TeamsClient.receive(view.snapshot, view.open)));
        context.setPacketHandled(true);
    }

    public record Request(int action, String value, int page) {
        public Request {
            // Actions 0 to 11 fit the single byte that encode writes, and page is at most 0xffff
            // (65535); decoded requests are checked here too.
            if (action < 0 || action > 11 || value == null || value.length() > 48 || page < 0 || page > 0xffff)
                throw new IllegalArgumentException("Invalid teams request");
        }

        public void encode(FriendlyByteBuf buffer) {
            buffer.writeByte(action); buffer.m_130070_(value); buffer.m_130130_(page);
        }

        public static Request decode(FriendlyByteBuf buffer) {
            // The size is checked before any field is read, so an oversized payload fails without
            // being parsed.
            if (buffer.readableBytes() > 160) throw new IllegalArgumentException("Oversize teams request");
            Request request = new Request(buffer.readUnsignedByte(), buffer.m_130136_(48), buffer.m_130242_());
            // Leftover bytes mean the layout does not match, so the packet is rejected rather than
            // partly accepted.
            if (buffer.isReadable()) throw new IllegalArgumentException("Trailing teams request data");
            return request;
        }
    }

    public record View(TeamSnapshot snapshot, boolean open) {
        private static void uuid(FriendlyByteBuf buffer, UUID id) {
            // The most significant half is written first, and the reader below takes the halves in
            // the same order.
            buffer.writeLong(id.getMostSignificantBits()); buffer.writeLong(id.getLeastSignificantBits());
        }
        private static UUID uuid(FriendlyByteBuf buffer) { return new UUID(buffer.readLong(), buffer.readLong()); }

        public void encode(FriendlyByteBuf buffer) {
            TeamSnapshot snapshot = this.snapshot;
            // The flag tells decode whether a team UUID follows; a snapshot with no team, such as
            // one from empty, writes only the false flag.
            buffer.writeBoolean(open); buffer.writeBoolean(snapshot.team() != null);
            if (snapshot.team() != null) uuid(buffer, snapshot.team());
            buffer.m_130070_(snapshot.name()); buffer.writeBoolean(snapshot.leader());
            buffer.m_130130_(snapshot.page()); buffer.m_130130_(snapshot.total());
            buffer.m_130130_(snapshot.capacity()); buffer.m_130070_(snapshot.notice());
            buffer.m_130130_(snapshot.members().size());
            for (TeamSnapshot.Member member : snapshot.members()) {
                // Names written here must fit the decoder's limits: 16 characters for member and
                // inviter names and 32 for team names.
                uuid(buffer, member.id()); buffer.m_130070_(member.name());
                buffer.writeBoolean(member.online()); buffer.writeBoolean(member.leader());
            }
            // The count fits in one byte because a snapshot holds at most eight invitations.
            buffer.writeByte(snapshot.invitations().size());
            for (TeamSnapshot.Invitation invitation : snapshot.invitations()) {
                uuid(buffer, invitation.team()); buffer.m_130070_(invitation.name());
                buffer.m_130070_(invitation.inviter()); buffer.m_130130_(invitation.seconds());
            }
        }

        public static View decode(FriendlyByteBuf buffer) {
            // The 12288-byte cap is checked before any reading.
            if (buffer.readableBytes() > 12288)
                throw new IllegalArgumentException("Oversize teams view");
            boolean open = buffer.readBoolean();
            UUID team = buffer.readBoolean() ? uuid(buffer) : null;
            String name = buffer.m_130136_(32);
            boolean leader = buffer.readBoolean(); int page = buffer.m_130242_();
            int total = buffer.m_130242_(), capacity = buffer.m_130242_();
            String notice = buffer.m_130136_(256);
            int memberCount = buffer.m_130242_();
            // A count outside 0 to 64 fails before any member is read.
            if (memberCount < 0 || memberCount > TeamSnapshot.PAGE_SIZE)
                throw new IllegalArgumentException("Oversize team roster");
            List<TeamSnapshot.Member> members = new ArrayList<>();
            for (int i = 0; i < memberCount; i++)
                members.add(new TeamSnapshot.Member(uuid(buffer), buffer.m_130136_(16),
                        buffer.readBoolean(), buffer.readBoolean()));
            int invitationCount = buffer.readUnsignedByte();
            if (invitationCount > 8)
                throw new IllegalArgumentException("Oversize invitations");
            List<TeamSnapshot.Invitation> invitations = new ArrayList<>();
            for (int i = 0; i < invitationCount; i++) {
                UUID invitedTeam = uuid(buffer); String teamName = buffer.m_130136_(32);
                String inviter = buffer.m_130136_(16);
                int seconds = buffer.m_130242_();
                // Expiry must lie between 0 and 120 seconds; TeamSnapshot does not check this
                // field itself.
                if (seconds < 0 || seconds > 120)
                    throw new IllegalArgumentException("Invalid expiry");
                invitations.add(new TeamSnapshot.Invitation(invitedTeam, teamName, inviter, seconds));
            }
            if (buffer.isReadable()) throw new IllegalArgumentException("Trailing teams view data");
            // The TeamSnapshot constructor applies its own checks again, such as a negative page
            // or a capacity below 1, so a decoded view meets the same rules as one built on the
            // server.
            return new View(new TeamSnapshot(team, name, leader, page, total, capacity, members, invitations, notice), open);
        }
    }
}
