/*
 * Runs team actions for players on a Forge server and keeps each player's team screen up to date.
 * Chat commands and client requests both go through request, which rate-limits the player and
 * applies the action to the saved team ledger. On success it pushes fresh snapshots to every
 * player who has a page recorded, and it always replies to the actor with a snapshot that carries
 * the result text. All state is held per server in a Session that is created on first use. Login,
 * logout, respawn and tick events keep the offline set, the page subscriptions and invite expiry
 * in step with the ledger.
 */
package com.ixrefen.compat.teams;

import com.ixrefen.compat.revision149.LocaleText;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Owns saved data, rate limits, page subscriptions, offline tracking and chat notices. */
@Mod.EventBusSubscriber(modid = "afterfall_compat")
public final class TeamsService {
    /**
     * Per-server state: the saved team data, a rate limiter, each viewer's current page, and ids
     * of players who have logged out. Every handler reaches it through session(...).
     */
    private final static class Session {
        final MinecraftServer server;
        final TeamsData data;
        final TeamRateLimit rate=new TeamRateLimit();
        /**
         * A key here means the player has the team screen open and receives pushed updates. The
         * value is the zero-based page they last asked for.
         */
        final Map<UUID,Integer> pages=new HashMap<>();
        /**
         * Ids that logged out. online() treats them as absent even while the player list still
         * returns a player for them; tick drops ids once the list no longer does.
         */
        final Set<UUID> offline=new HashSet<>();
        Session(final MinecraftServer server){
            this.server=server; data=TeamsData.get(server.m_129783_());
        }
        long now(){ return server.m_129783_().m_46467_(); }
        /**
         * Never below 1, so invite and accept checks get a positive team size limit even if the
         * reported player limit is zero.
         */
        int capacity(){ return Math.max(1,server.m_6846_().m_11310_()); }
        ServerPlayer online(final UUID id){
            return offline.contains(id)?null:server.m_6846_().m_11259_(id);
        }
        TeamSnapshot snapshot(final UUID viewer,final String message){
            return snapshot(viewer,message,pages.getOrDefault(viewer,0));
        }
        /**
         * Builds one page of the viewer's team plus their pending invites. The requested page is
         * clamped to the last page: if PAGE_SIZE is 64 and total is 130, (130-1)/64 = 2, so page 5
         * becomes 2. With no team, total is 0 and (0-1)/64 is 0 under integer division, so safe is
         * 0.
         */
        TeamSnapshot snapshot(final UUID viewer,final String message,final int page){
            if(!data.available())
                return TeamSnapshot.empty(LocaleText.text("afterfall.locale149.47d697a930efea"));
            final TeamLedger ledger=data.ledger;
            final TeamLedger.Team viewerTeam=ledger.teamOf(viewer);
            final int total=viewerTeam==null?0:viewerTeam.members().size();
            // 64 members per page
            final int safe=Math.min(page,Math.max(0,(total-1)/TeamSnapshot.PAGE_SIZE));
            final ArrayList<TeamSnapshot.Member> members=new ArrayList<>();
            if(viewerTeam!=null){
                int index=0;
                for(final Map.Entry<UUID,String> e:viewerTeam.members().entrySet()){
                    // Skips the first safe*PAGE_SIZE entries, so a page only means the same
                    // members between calls if the members map keeps a stable order.
                    if(index++<safe*TeamSnapshot.PAGE_SIZE) continue;
                    if(members.size()==TeamSnapshot.PAGE_SIZE) break;
                    members.add(new TeamSnapshot.Member(e.getKey(),e.getValue(),
                        online(e.getKey())!=null,viewerTeam.leader().equals(e.getKey())));
                }
            }
            final ArrayList<TeamSnapshot.Invitation> invites=new ArrayList<>();
            for(final TeamLedger.Invite invite:ledger.invites(viewer,now())){
                final TeamLedger.Team team=ledger.team(invite.team());
                // Invites whose team no longer exists in the ledger are left out rather than shown
                // with empty details.
                if(team!=null)
                    invites.add(new TeamSnapshot.Invitation(team.id(),team.name(),
                        team.members().getOrDefault(invite.inviter(),LocaleText.text("afterfall.locale149.3f53871b0838bd")),
                        (int)Math.max(0,(invite.expires()-now()+19)/20)));
            }
            return new TeamSnapshot(viewerTeam==null?null:viewerTeam.id(),viewerTeam==null?"":viewerTeam.name(),
                viewerTeam!=null&&viewerTeam.leader().equals(viewer),safe,total,capacity(),members,invites,message);
        }
        void send(final ServerPlayer player,final String message,final boolean open){
            TeamsNetwork.send(player,snapshot(player.m_20148_(),message),open);
        }
        void publish(){
            // Walks a copy of the subscriber ids and skips anyone offline, so only players with
            // the screen open get a refresh.
            for(final UUID id:List.copyOf(pages.keySet())){
                final ServerPlayer player=online(id);
                if(player!=null) send(player,"",false);
            }
        }
    }
    /**
     * Keyed weakly by server and also cleared in stopped, so a stopped server's session is not
     * reused.
     */
    private final static Map<MinecraftServer,Session> SESSIONS=new WeakHashMap<>();
    private static Session session(final MinecraftServer server){ return SESSIONS.computeIfAbsent(server,Session::new); }
    private static Session session(final ServerPlayer player){ return session(player.m_284548_().m_7654_()); }
    private static MutableComponent text(final String text){ return LocaleText.component(text); }
    private static void tell(final ServerPlayer player,final String message){ player.m_213846_(text(message)); }

    /**
     * Action codes: 0 and 1 only refresh, 2 create, 3 invite, 4 accept, 5 reject, 6 leave, 7
     * transfer, 8 kick, 9 disband, 10 rename, and 11 unsubscribes. Rate-limited calls are dropped
     * silently with no reply.
     */
    public static void request(final ServerPlayer player,int action,final String value,final int page){
        final Session session=session(player);
        final UUID id=player.m_20148_();
        if(!session.rate.allow(id,session.now())) return;
        // 11: the client closed the team screen
        if(action==11) {
            session.pages.remove(id); return;
        }
        // Recording the page also subscribes the player to publish(). The page is clamped to
        // 0..65535 before snapshot clamps it again to the real page count.
        session.pages.put(id,Math.max(0,Math.min(65535,page)));
        // When the data is unavailable no action is tried; the player gets the unavailable
        // snapshot instead.
        if(!session.data.available()){ session.send(player,"",false); return; }
        String result="";
        boolean changed=false;
        try{
            final TeamLedger ledger=session.data.ledger;
            switch(action){
                case 0,1->{}
                case 2->{
                    ledger.create(id,player.m_36316_().getName(),value);
                    result=LocaleText.text("afterfall.locale149.d37fde71c2d1e1"); changed=true; }
                case 3->{
                    TeamLedger.playerName(value);
                    final ServerPlayer target=session.server.m_6846_().m_11255_(value);
                    // A player who has just logged out is refused like an unknown name, because
                    // the offline set is checked as well as the lookup.
                    if(target==null||session.offline.contains(target.m_20148_()))
                        throw new IllegalArgumentException(LocaleText.text("afterfall.locale149.8b261c4d3ed90c"));
                    ledger.invite(id,target.m_20148_(),session.now(),session.capacity());
                    final TeamLedger.Team team=ledger.teamOf(id);
                    result=LocaleText.format("afterfall.locale149.67f59dfb483ab4",target.m_36316_().getName()); changed=true;
                    // The chat line runs /afterfall_team when clicked, and that command opens the
                    // screen for the invited player.
                    target.m_213846_(text(LocaleText.format("afterfall.locale149.014aef4bc292e5", team.name()))
                        .m_6270_(Style.f_131099_.m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND,"/afterfall_team"))));
                    // The invited player gets a snapshot even without the screen open, so their
                    // client holds the new invite.
                    session.send(target,LocaleText.text("afterfall.locale149.c6cf0a245e574e"),false);
                }
                case 4->{
                    // A malformed team id makes UUID.fromString throw IllegalArgumentException,
                    // and the catch below replaces that message with generic text.
                    ledger.accept(id,java.util.UUID.fromString(value),player.m_36316_().getName(),session.now(),session.capacity());
                    result=LocaleText.text("afterfall.locale149.1f3a90ff1b124c"); changed=true; }
                case 5->{
                    ledger.reject(id,java.util.UUID.fromString(value),session.now());
                    result=LocaleText.text("afterfall.locale149.0107c1cd879c5e"); changed=true; }
                case 6->{
                    ledger.leave(id); result=LocaleText.text("afterfall.locale149.0019c228b6b7e7"); changed=true; }
                case 7->{
                    ledger.transfer(id,java.util.UUID.fromString(value));
                    result=LocaleText.text("afterfall.locale149.527798aa13538b"); changed=true; }
                case 8->{
                    final UUID target=java.util.UUID.fromString(value); ledger.kick(id,target);
                    final ServerPlayer kicked=session.online(target);
                    if(kicked!=null) tell(kicked,LocaleText.text("afterfall.locale149.015313c5763de8"));
                    result=LocaleText.text("afterfall.locale149.d6fe67b5c825f4"); changed=true; }
                case 9->{
                    ledger.disband(id); result=LocaleText.text("afterfall.locale149.5e04d7ea0affa5"); changed=true; }
                case 10->{
                    ledger.rename(id,value); result=LocaleText.text("afterfall.locale149.fe757d29f3d7d0"); changed=true; }
                default->throw new IllegalArgumentException(LocaleText.text("afterfall.locale149.dff04626f8ca90"));
            }
            // The change is recorded on the data object, then everyone with the screen open is
            // refreshed, and then the actor is told in chat.
            if(changed){ session.data.m_77762_(); session.publish(); tell(player,result); }
        }catch(final IllegalArgumentException ex){
            // Ledger errors carry their chat text as the exception message. Null messages and UUID
            // parse errors get generic text instead, and messages over 256 characters are replaced
            // too.
            result=ex.getMessage(); if(result==null||result.startsWith("Invalid UUID"))
                result=LocaleText.text("afterfall.locale149.6cf8ed6d672b6b");
            if(result.length()>256) result=LocaleText.text("afterfall.locale149.5094c1890ceac4");
            tell(player,result);
        }
        // Runs after both success and failure, so the actor's screen always shows the outcome even
        // if they had no page recorded before.
        session.send(player,result,false);
    }
    @SubscribeEvent public static void login(final PlayerEvent.PlayerLoggedInEvent event){
        if(event.getEntity() instanceof ServerPlayer player){
            // Clearing the offline mark first lets this player count as online again in the
            // snapshots that publish() sends.
            final Session session=session(player); session.offline.remove(player.m_20148_());
            // Stores the player's current profile name under their id, and only records a data
            // change when renameMember reports one.
            if(session.data.available()&&session.data.ledger.renameMember(player.m_20148_(),
                player.m_36316_().getName())) session.data.m_77762_();
            session.publish();
        }
    }
    @SubscribeEvent public static void logout(final PlayerEvent.PlayerLoggedOutEvent event){
        if(event.getEntity() instanceof ServerPlayer player){
            // Marks the player offline and removes their subscription, rate-limit entry and
            // network state before the ledger and the other subscribers are updated.
            final Session session=session(player); session.offline.add(player.m_20148_()); session.pages.remove(player.m_20148_()); session.rate.remove(player.m_20148_()); TeamsNetwork.logout(player.m_20148_());
            session.data.ledger.logout(player.m_20148_()); session.publish();
        }
    }
    @SubscribeEvent public static void respawn(final PlayerEvent.PlayerRespawnEvent event){
        if(event.getEntity() instanceof ServerPlayer player){
            // Only players who had the screen open get a new snapshot after respawning.
            final Session session=session(player); if(session.pages.containsKey(player.m_20148_())) session.send(player,"",false);
        }
    }
    @SubscribeEvent public static void tick(final TickEvent.ServerTickEvent event){
        if(event.phase!=TickEvent.Phase.END) return;
        final Session session=SESSIONS.get(event.getServer());
        // SESSIONS.get does not create a session, so servers where no one has used teams are
        // skipped. The work runs once every 20 ticks of level time.
        if(session==null||session.now()%20L!=0) return;
        session.offline.removeIf(id->session.server.m_6846_().m_11259_(id)==null);
        // expire returns the ids to notify about lapsed invites; of those, only online players
        // with the screen open are told.
        for(final UUID id:session.data.ledger.expire(session.now())){
            final ServerPlayer player=session.online(id);
            if(player!=null&&session.pages.containsKey(id))
                session.send(player,LocaleText.text("afterfall.locale149.c58432b4bb148a"),false);
        }
    }
    @SubscribeEvent public static void stopped(final ServerStoppedEvent event){ SESSIONS.remove(event.getServer()); TeamsNetwork.reset(); }
    /**
     * Prints the snapshot as chat lines instead of opening the screen. It returns 0 when
     * rate-limited and 1 otherwise, and shows the clamped page as one-based.
     */
    private static int status(final ServerPlayer player,final int page){
        final Session session=session(player);
        if(!session.rate.allow(player.m_20148_(),session.now())) return 0;
        final TeamSnapshot snapshot=session.snapshot(player.m_20148_(),"",page);
        tell(player,snapshot.team()==null
            ? LocaleText.text("afterfall.locale149.f6d6a73ee6a6c7")
            : LocaleText.format("afterfall.locale149.86567bd95726d3",snapshot.name(),
                snapshot.total(),snapshot.capacity(),snapshot.page()+1));
        for(final TeamSnapshot.Member member:snapshot.members())
            tell(player,member.name()+" · "+(member.online()?LocaleText.text("afterfall.locale149.0d21bd52022ca7"):LocaleText.text("afterfall.locale149.a1794783aab72d"))
                +(member.leader()?LocaleText.text("afterfall.locale149.bc9cfa8a35bfc9"):"")+" · "+member.id());
        for(final TeamSnapshot.Invitation invite:snapshot.invitations())
            tell(player,LocaleText.format("afterfall.locale149.3e8e13f9edca2d",
                invite.name(),invite.seconds(),String.valueOf(invite.team())));
        return 1;
    }
    @SubscribeEvent public static void commands(final RegisterCommandsEvent event){
        final LiteralArgumentBuilder<CommandSourceStack> root=Commands.m_82127_("afterfall_team")
            .executes(context->{ final ServerPlayer p=context.getSource().m_81375_();
                // Refreshes with action 0 first, which also records page 0, then sends a snapshot
                // with the screen-open flag set.
                request(p,0,"",0); session(p).send(p,"",true); return 1; });
        root.then(Commands.m_82127_("status").executes(c->status(c.getSource().m_81375_(),0))
            .then(Commands.m_82129_("page",IntegerArgumentType.integer(1,65536))
                .executes(c->status(c.getSource().m_81375_(),IntegerArgumentType.getInteger(c,"page")-1))));
        final String[] names={"create","invite","accept","reject","transfer","kick","rename"};
        // Parallel to names: each subcommand at index i sends the action code at the same index.
        final int[] ids={2,3,4,5,7,8,10};
        for(int i=0;i<names.length;i++){
            final int action=ids[i];
            // create and rename take the rest of the line, the others a single word
            root.then(Commands.m_82127_(names[i]).then(Commands.m_82129_("value",
                action==2||action==10
                ? StringArgumentType.greedyString() : StringArgumentType.word())
                .executes(c->{ request(c.getSource().m_81375_(),action,
                    StringArgumentType.getString(c,"value"),0); return 1; })));
        }
        root.then(Commands.m_82127_("leave").executes(c->{
            // Leave and disband take no argument, so they pass an empty value.
            request(c.getSource().m_81375_(),6,"",0); return 1; }));
        root.then(Commands.m_82127_("disband").executes(c->{
            request(c.getSource().m_81375_(),9,"",0); return 1; }));
        event.getDispatcher().register(root);
    }
    /**
     * Only static members are used; no instance is ever built.
     */
    private TeamsService(){}
}
