/*
 * Drives the team feature end to end on one booted host with Steve logged in. Commands run through
 * the server or are typed as Steve. The checks read the ledger, chat messages, the client's team
 * view and the teams screen. The view is read from TeamsClient's private static state by
 * reflection, and the screen is driven with click, key and character calls on whatever screen the
 * client shows. Tests share the host and Steve, so each test joins players under fresh names and
 * leaves or disbands any team it made.
 */
package com.ixrefen.compat.teams;

import com.ixrefen.compat.teams.client.TeamsClient;
import com.ixrefen.compat.teams.client.TeamsScreen;
import com.mojang.authlib.GameProfile;
import example.Host;
import ichttt.mods.firstaid.api.event.FirstAidLivingDamageEvent;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.network.NetworkRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** Team commands, invitations, status, view sync, melee protection, rate limits and the screen, each started through the host the way the program joins it. */
class TeamsJobsTest {
    @TempDir
    static Path game;
    /**
     * Set once in boot and shared by all tests. Steve is the player that host.type and the screen
     * act for.
     */
    static Host host;
    static ServerPlayer steve;

    @BeforeAll
    static void boot() throws Exception {
        host = Host.boot(game, new PrintStream(OutputStream.nullOutputStream()));
        steve = host.login("Steve");
    }

    /**
     * Replies are compared as their key text, so assertions match the bare key built here rather
     * than a translated line.
     */
    static String key(String hash) { return "afterfall.locale149." + hash; }

    /**
     * The 20 ticks after each command let replies and view syncs arrive. They also advance the
     * time that invite spacing and rate buckets count.
     */
    static void run(ServerPlayer player, String command) {
        host.server.performCommand(player, command);
        host.tick(20);
    }

    static String last(ServerPlayer player) {
        List<ServerPlayer.Message> sent = player.messages();
        // Fails with an index error if the player has received no message yet.
        return sent.get(sent.size() - 1).text().getString();
    }

    /**
     * The ledger is read from the overworld's saved team data each time, never cached.
     */
    static TeamLedger ledger() { return TeamsData.get(host.server.m_129783_()).ledger; }

    static TeamSnapshot view() throws Exception {
        var field = TeamsClient.class.getDeclaredField("state");
        field.setAccessible(true);
        // The field is static, so the read passes null as its owner.
        return (TeamSnapshot) field.get(null);
    }

    /**
     * The cast fails if the client shows any other screen, and a later call fails if the client
     * shows none.
     */
    static TeamsScreen screen() { return (TeamsScreen) host.client.f_91080_; }

    /**
     * Labels must match exactly, so roster labels are built as a name plus " · " plus key text.
     */
    static List<Button> buttons(String label) {
        List<Button> found = new ArrayList<>();
        for (var child : screen().m_6702_())
            if (child instanceof Button button && button.m_6035_().getString().equals(label)) found.add(button);
        return found;
    }

    /** Draws the screen once: drawing does nothing here, but the screen's own code must run through. */
    static void draw() { screen().m_88315_(new GuiGraphics(), 5, 5, 0); }

    static void click(AbstractWidget widget) {
        // Clicks 1 px inside the widget's top-left corner and requires that the screen handled the
        // click.
        assertTrue(screen().m_6375_(widget.m_252754_() + 1, widget.m_252907_() + 1, 0), "not clickable");
    }

    /** Presses the last button with that label, as the last one drawn lies in the page body. */
    static void press(String hash) {
        List<Button> found = buttons(key(hash));
        // Fails with the hash as its message when no button has that label.
        assertFalse(found.isEmpty(), hash);
        click(found.get(found.size() - 1));
    }

    /** Steve reconnects: his rate buckets on the wire and in the service start full again. */
    static void reconnect() {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(steve));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(steve));
    }

    /** Two players in one team led by the first; the invite goes through the commands. */
    static UUID team(ServerPlayer leader, String name, ServerPlayer member) {
        // The invite names the member by profile name and the accept names the team by id, just as
        // a player would type them.
        run(leader, "afterfall_team create " + name);
        UUID id = ledger().teamOf(leader.m_20148_()).id();
        run(leader, "afterfall_team invite " + member.m_36316_().getName());
        run(member, "afterfall_team accept " + id);
        // Without these 100 ticks, the leader's next invite would come only about 40 ticks after
        // this one. Invites that close together are refused, as TeamsRulesTest shows with a gap of
        // 99 ticks.
        host.tick(100);
        return id;
    }

    @Test
    void createRenameLeaveDisband() {
        ServerPlayer alex = host.join("Alex1");
        // Typed with extra spaces around the name, and the ledger must keep it stripped.
        host.type("/afterfall_team create  Wolves Den ");
        assertEquals(key("d37fde71c2d1e1"), last(steve));
        UUID id = ledger().teamOf(steve.m_20148_()).id();
        assertEquals("Wolves Den", ledger().team(id).name());
        run(steve, "afterfall_team invite Alex1");
        run(alex, "afterfall_team accept " + id);
        // Alex is a member but not the leader, so the rename must be answered with this key.
        run(alex, "afterfall_team rename Mine");
        assertEquals(key("ad2bf3e7cabf6c"), last(alex));
        // The leader may change only the case of the team's own name.
        host.type("/afterfall_team rename WOLVES DEN");
        assertEquals("WOLVES DEN", ledger().team(id).name());
        host.type("/afterfall_team leave");
        assertEquals(key("0019c228b6b7e7"), last(steve));
        // Steve led, so his leaving hands leadership to Alex, the only one left.
        assertEquals(alex.m_20148_(), ledger().team(id).leader());
        run(alex, "afterfall_team leave");
        // The last member leaving removes the team.
        assertNull(ledger().team(id));
        host.type("/afterfall_team create Pack");
        host.type("/afterfall_team disband");
        assertEquals(key("5e04d7ea0affa5"), last(steve));
        assertNull(ledger().teamOf(steve.m_20148_()));
    }

    @Test
    void inviteAcceptReject() {
        ServerPlayer bea = host.join("Bea2"), cid = host.join("Cid2");
        run(bea, "afterfall_team create Hawks");
        UUID hawks = ledger().teamOf(bea.m_20148_()).id();
        run(bea, "afterfall_team invite Cid2");
        assertEquals(key("67f59dfb483ab4"), last(bea));
        ServerPlayer.Message line = cid.messages().get(cid.messages().size() - 1);
        assertEquals(key("014aef4bc292e5"), line.text().getString());
        // The invitee's line runs the bare team command when clicked.
        assertEquals(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/afterfall_team"), line.text().m_7383_().getClickEvent());
        run(cid, "afterfall_team reject " + hawks);
        assertEquals(key("0107c1cd879c5e"), last(cid));
        // These ticks, added to the run's own, space Bea's next invite far enough from the last
        // one.
        host.tick(100);
        run(bea, "afterfall_team invite Cid2");
        run(cid, "afterfall_team accept " + hawks);
        assertEquals(key("1f3a90ff1b124c"), last(cid));
        assertTrue(ledger().sameTeam(bea.m_20148_(), cid.m_20148_()));
        run(bea, "afterfall_team disband");
    }

    @Test
    void transferAndKick() {
        ServerPlayer dan = host.join("Dan3"), eve = host.join("Eve3");
        UUID id = team(dan, "Otters", eve);
        // Dan names himself as the player to kick, and that is refused.
        run(dan, "afterfall_team kick " + dan.m_20148_());
        assertEquals(key("f696a707a4cf99"), last(dan));
        run(dan, "afterfall_team transfer " + eve.m_20148_());
        assertEquals(key("527798aa13538b"), last(dan));
        assertEquals(eve.m_20148_(), ledger().team(id).leader());
        run(eve, "afterfall_team kick " + dan.m_20148_());
        assertEquals(key("d6fe67b5c825f4"), last(eve));
        // Both the kicker and the kicked player receive a line.
        assertEquals(key("015313c5763de8"), last(dan));
        assertNull(ledger().teamOf(dan.m_20148_()));
        run(eve, "afterfall_team disband");
    }

    @Test
    void statusLines() {
        ServerPlayer fay = host.join("Fay4"), gus = host.join("Gus4");
        UUID id = team(fay, "Lynx", gus);
        run(gus, "afterfall_team status");
        List<ServerPlayer.Message> sent = gus.messages();
        int n = sent.size();
        assertEquals(key("86567bd95726d3"), sent.get(n - 3).text().getString());
        // Fay's line carries one key more than Gus's, directly after the key they share, followed
        // by her UUID.
        assertEquals("Fay4 · " + key("0d21bd52022ca7") + key("bc9cfa8a35bfc9") + " · " + fay.m_20148_(), sent.get(n - 2).text().getString());
        assertEquals("Gus4 · " + key("0d21bd52022ca7") + " · " + gus.m_20148_(), sent.get(n - 1).text().getString());
        ServerPlayer hal = host.join("Hal4");
        run(fay, "afterfall_team invite Hal4");
        // Hal belongs to no team but holds an invitation, and he asks for page 2. The last two
        // lines he receives are checked.
        run(hal, "afterfall_team status 2");
        assertEquals(key("3e8e13f9edca2d"), last(hal));
        assertEquals(key("f6d6a73ee6a6c7"), hal.messages().get(hal.messages().size() - 2).text().getString());
        run(fay, "afterfall_team disband");
        assertNull(ledger().team(id));
    }

    @Test
    void viewSyncAndNameFollowsProfile() throws Exception {
        ServerPlayer ida = host.join("Ida6");
        // The bare command opens the teams screen.
        host.type("/afterfall_team");
        assertInstanceOf(TeamsScreen.class, host.client.f_91080_);
        team(steve, "Ravens", ida);
        assertEquals(2, view().members().size());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(ida));
        host.server.m_6846_().removePlayer(ida);
        // The logout event and the removal from the player list together make the second member
        // show as offline.
        assertFalse(view().members().get(1).online());
        // A new player object with the same UUID but a new profile name.
        ServerPlayer renamed = new ServerPlayer(host.server, host.server.m_129783_(), new GameProfile(ida.m_20148_(), "Ida7"));
        host.server.m_6846_().addPlayer(renamed);
        // The flag is cleared first, so the check after the login shows that the login set it
        // again.
        TeamsData.get(host.server.m_129783_()).m_77760_(false);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(renamed));
        assertEquals(new TeamSnapshot.Member(ida.m_20148_(), "Ida7", true, false), view().members().get(1));
        assertTrue(TeamsData.get(host.server.m_129783_()).m_77764_());
        TeamSnapshot before = view();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(steve));
        // A respawn while the screen is open pushes a new view object.
        assertNotSame(before, view());
        // Steve leaves, so Ravens is left with Ida alone and Steve is free to be invited to Moles.
        host.type("/afterfall_team leave");
        ServerPlayer jon = host.join("Jon6");
        run(jon, "afterfall_team create Moles");
        run(jon, "afterfall_team invite Steve");
        assertEquals(1, view().invitations().size());
        // After INVITE_TICKS ticks the invitation has expired, and the view shows the notice
        // below.
        host.tick((int) TeamLedger.INVITE_TICKS);
        assertEquals(List.of(), view().invitations());
        assertEquals(key("c58432b4bb148a"), view().notice());
        // Key 256 is GLFW's Escape key, which closes the screen.
        screen().m_7933_(256, 0, 0);
        assertFalse(host.client.f_91080_ instanceof TeamsScreen);
        before = view();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(steve));
        // With the screen closed, a respawn no longer pushes a view.
        assertSame(before, view());
        run(renamed, "afterfall_team leave");
        run(jon, "afterfall_team disband");
    }

    @Test
    void teammatesCannotMelee() {
        ServerPlayer kim = host.join("Kim8"), lou = host.join("Lou8"), max = host.join("Max8");
        team(kim, "Bats", lou);
        // Kim is both the direct and the causing entity, so this source counts as melee.
        DamageSource melee = new DamageSource(Holder.reference(DamageTypes.f_268464_, new DamageType("player")), kim, kim);
        // Forge's post returns true when a listener cancelled the event.
        assertTrue(MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(kim, lou)));
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(lou, melee, 2)));
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(lou, melee, 2)));
        assertTrue(MinecraftForge.EVENT_BUS.post(new FirstAidLivingDamageEvent(lou, null, null, melee)));
        assertFalse(MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(kim, max)));
        assertFalse(MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(max, melee, 2)));
        // The direct entity is Max and the cause is Kim. This source is not blocked even though it
        // hits Kim's teammate.
        DamageSource shot = new DamageSource(Holder.reference(DamageTypes.f_268464_, new DamageType("player")), max, kim);
        assertFalse(MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(lou, shot, 2)));
        run(kim, "afterfall_team disband");
        // After the disband the two players are no longer protected.
        assertFalse(MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(kim, lou)));
    }

    @Test
    void rateLimitOnTheWireAndInTheService() throws Exception {
        ServerPlayer ned = host.join("Ned9");
        int answered = 0;
        // performCommand returns 1 for each answered command. Nine commands sent at once get eight
        // answers, the size of the burst.
        for (int i = 0; i < 9; i++) answered += host.server.performCommand(ned, "afterfall_team status");
        assertEquals(8, answered);
        host.tick(5);
        // Five ticks return one token, which the first command spends, so the second command finds
        // the bucket empty again.
        assertEquals(1, host.server.performCommand(ned, "afterfall_team status"));
        assertEquals(0, host.server.performCommand(ned, "afterfall_team status"));
        // Reconnecting refills the bucket, so the network test starts from a full burst.
        reconnect();
        int replies = 0;
        for (int i = 0; i < 9; i++) {
            TeamSnapshot before = view();
            TeamsNetwork.action(1, "", 0);
            // Each answered request installs a new view object, so a change of identity counts one
            // reply.
            if (view() != before) replies++;
        }
        assertEquals(8, replies);
        reconnect();
        TeamSnapshot before = view();
        TeamsNetwork.action(1, "", 0);
        // After the next reconnect, a request is answered again at once.
        assertNotSame(before, view());
    }

    static void typeInto(String text) {
        // Clicks the first edit box to give it focus, then sends the characters one at a time.
        click(screen().m_6702_().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).findFirst().orElseThrow());
        for (char c : text.toCharArray()) screen().m_5534_(c, 0);
    }

    @Test
    void teamsScreen() throws Exception {
        // Starts from full rate buckets, whatever earlier tests spent.
        reconnect();
        ServerPlayer quin = host.join("Quin10");
        TeamsClient.open(null);
        assertInstanceOf(TeamsScreen.class, host.client.f_91080_);
        assertNull(view().team());
        press("284ff194f8cf98");
        typeInto("Owls");
        draw();
        // While the edit box has focus this key is not handled. Later, with no box focused, the
        // same key returns true and closes the screen.
        assertFalse(screen().m_7933_(75, 0, 0));
        press("284ff194f8cf98");
        draw();
        // The team exists only after the second press, with the name typed between the two
        // presses.
        assertEquals("Owls", view().name());
        typeInto("Quin10");
        press("1fd9ae1607aa3d");
        // Quin receives the same line that an invite command gives its invitee.
        assertEquals(key("014aef4bc292e5"), last(quin));
        press("dcd1d5223f73b3");
        typeInto("Owlets");
        press("3064d79a295cef");
        assertEquals("Owlets", view().name());
        press("fc6e4a408d56be");
        press("fc6e4a408d56be");
        // Two presses of this button leave the name unchanged.
        assertEquals("Owlets", view().name());
        draw();
        press("a42c21a72fb0f1");
        assertNull(view().team());
        run(quin, "afterfall_team create Eagles");
        run(quin, "afterfall_team invite Steve");
        assertEquals(1, view().invitations().size());
        press("a5ed5956582bc5");
        draw();
        press("89713b9c9c1b8f");
        assertEquals("Eagles", view().name());
        assertTrue(screen().m_7933_(75, 0, 0));
        // The key has closed the screen, so the client shows no screen.
        assertNull(host.client.f_91080_);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        // Logging out resets the client view to an empty snapshot.
        assertEquals(TeamSnapshot.empty(""), view());
        host.type("/afterfall_team leave");
        run(quin, "afterfall_team disband");
    }

    @Test
    void rosterPagesAcrossServerPagesKickNeedsASecondPressAndPendingLocks() throws Exception {
        reconnect();
        ServerPlayer pat = host.join("Pat10");
        LinkedHashMap<UUID, String> members = new LinkedHashMap<>();
        members.put(steve.m_20148_(), "Steve");
        members.put(pat.m_20148_(), "Pat10");
        // Sixty-eight extra members make 70 in all. Importing them goes straight into the ledger,
        // so the invite and capacity checks are skipped.
        for (int i = 0; i < 68; i++) members.put(new UUID(9, i), "M" + i);
        // An import replaces the whole ledger, as TeamsRulesTest shows, so any team left over from
        // another test is gone after this line.
        ledger().importTeams(List.of(new TeamLedger.Team(UUID.randomUUID(), "Big", steve.m_20148_(), members)));
        TeamsClient.open(null);
        assertEquals(70, view().total());
        press("1044a4c056d0d6");
        // Sixteen presses page past the end of server page 0, so the view moves to page 1, where
        // an M62 entry is shown.
        for (int i = 0; i < 16; i++) press("868d16703db4ce");
        assertEquals(1, view().page());
        assertFalse(buttons("M62 · " + key("a1794783aab72d")).isEmpty());
        draw();
        press("5d026d14cd5553");
        assertEquals(0, view().page());
        assertFalse(buttons("M60 · " + key("a1794783aab72d")).isEmpty());
        for (int i = 0; i < 15; i++) press("5d026d14cd5553");
        // Selects Pat's roster entry. The three presses that follow leave Pat in the team, and
        // only the next press removes him.
        click(buttons("Pat10 · " + key("0d21bd52022ca7")).get(0));
        press("5a23444828db65");
        press("7c968fb71f50e3");
        press("c3812fc4acb861");
        assertTrue(ledger().sameTeam(steve.m_20148_(), pat.m_20148_()));
        press("a42c21a72fb0f1");
        assertNull(ledger().teamOf(pat.m_20148_()));
        // With no local client registered, the next press sends nothing, and its button stays
        // locked under the other label.
        NetworkRegistry.setLocalClient(null);
        press("0e91610117029a");
        NetworkRegistry.setLocalClient(steve);
        assertFalse(buttons(key("6e293a8c009e00")).get(0).f_93623_);
        // The lock runs on the wall clock, so the test sleeps just past five seconds before one
        // tick and the check.
        Thread.sleep(5_100);
        host.tick(1);
        assertTrue(buttons(key("0e91610117029a")).get(0).f_93623_);
        screen().m_7933_(256, 0, 0);
        host.type("/afterfall_team disband");
    }
}
