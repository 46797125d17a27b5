/*
 * Unit-checks TeamLedger, TeamRateLimit and the TeamsNetwork messages without a server. Ledger
 * methods take explicit tick times and capacities, and every refusal is an
 * IllegalArgumentException whose message is a localisation key. Each test builds its own ledger or
 * limiter from three fixed UUIDs.
 */
package com.ixrefen.compat.teams;

import io.netty.buffer.Unpooled;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The rules the team jobs rest on: names, invitations, leadership, import, rate and wire bounds. */
class TeamsRulesTest {
    static final UUID A = new UUID(0, 1), B = new UUID(0, 2), C = new UUID(0, 3);

    /**
     * The refusal's message must equal the full key exactly.
     */
    static void refused(String hash, Runnable action) {
        assertEquals("afterfall.locale149." + hash,
                assertThrows(IllegalArgumentException.class, action::run).getMessage());
    }

    @Test
    void namesAreStrippedBoundedAndUniqueIgnoringCase() {
        TeamLedger ledger = new TeamLedger();
        // "ab" is the shortest name accepted. " a " strips to one character and is refused.
        assertEquals("ab", TeamLedger.validName("  ab "));
        assertEquals("x".repeat(32), TeamLedger.validName("x".repeat(32)));
        refused("193f7c562abec2", () -> TeamLedger.validName(" a "));
        refused("193f7c562abec2", () -> TeamLedger.validName("x".repeat(33)));
        refused("08b12805f6a87a", () -> TeamLedger.validName("a/b"));
        // This name shows that underscores, hyphens and dots are allowed.
        UUID team = ledger.create(A, "Ann", "Red_Team-1.0");
        // The names differ only in case, which still counts as taken.
        refused("39069e4d158c54", () -> ledger.create(B, "Bob", "red_team-1.0"));
        // Ann already belongs to a team.
        refused("a2157d8811229a", () -> ledger.create(A, "Ann", "Other"));
        ledger.rename(A, "RED_TEAM-1.0");
        assertEquals("RED_TEAM-1.0", ledger.team(team).name());
        // Bob is in no team.
        refused("f6d6a73ee6a6c7", () -> ledger.rename(B, "Blue"));
    }

    @Test
    void invitationsCoolDownExpireAndAreCapped() {
        TeamLedger ledger = new TeamLedger();
        UUID red = ledger.create(A, "Ann", "Red");
        ledger.invite(A, B, 0, 8);
        // The invite to C comes 99 ticks after the team's invite to B, and is refused.
        refused("11d591cac96577", () -> ledger.invite(A, C, 99, 8));
        assertEquals(1, ledger.invites(B, 2_399).size());
        // An invitation made at tick 0 is still listed at 2 399 and gone at 2 400, so it lasts 2
        // 400 ticks.
        assertEquals(List.of(), ledger.invites(B, 2_400));
        refused("e83378ac4a1d95", () -> ledger.accept(B, red, "Bob", 2_400, 8));
        for (int i = 0; i < TeamLedger.MAX_INVITES; i++) {
            UUID leader = new UUID(1, i);
            ledger.create(leader, "L" + i, "Team" + i);
            ledger.invite(leader, C, 3_000, 8);
        }
        refused("4140d8ba2da178", () -> ledger.invite(A, C, 3_000, 8));
        // This team already has an invitation out to C, so re-inviting at 3 200 is accepted even
        // though C is at the cap.
        ledger.invite(new UUID(1, 0), C, 3_200, 8);
        ledger.accept(C, ledger.teamOf(new UUID(1, 7)).id(), "Cid", 3_300, 8);
        // Accepting one invitation clears all of C's others.
        assertEquals(List.of(), ledger.invites(C, 3_300));
        // C is now in a team, so no further invite reaches him.
        refused("11884fd41f7a61", () -> ledger.invite(A, C, 3_300, 8));
        refused("3b4a68cb039abd", () -> ledger.invite(A, A, 3_300, 8));
    }

    @Test
    void teamSizeIsBoundByCapacityAtInviteAndAtAccept() {
        TeamLedger ledger = new TeamLedger();
        UUID red = ledger.create(A, "Ann", "Red");
        ledger.invite(A, B, 0, 2);
        ledger.invite(A, C, 100, 2);
        ledger.accept(B, red, "Bob", 200, 2);
        // With capacity 2, B's accept fills the team, so C's earlier invitation can no longer be
        // accepted and no new one can be made.
        refused("06f3b7b286943e", () -> ledger.accept(C, red, "Cid", 200, 2));
        refused("73f6098984fb1a", () -> ledger.invite(A, C, 300, 2));
    }

    @Test
    void leadershipPassesOnAndEmptyTeamsGoWithTheirInvites() {
        TeamLedger ledger = new TeamLedger();
        UUID red = ledger.create(A, "Ann", "Red");
        ledger.invite(A, B, 0, 8);
        ledger.accept(B, red, "Bob", 0, 8);
        ledger.invite(A, C, 100, 8);
        ledger.transfer(A, B);
        // The transfer clears the team's pending invitations.
        assertEquals(List.of(), ledger.invites(C, 100));
        refused("ad2bf3e7cabf6c", () -> ledger.kick(A, B));
        refused("58e327bebf90da", () -> ledger.transfer(B, C));
        ledger.leave(B);
        // B led when he left, so leadership returns to A, the last member.
        assertEquals(A, ledger.team(red).leader());
        ledger.invite(A, C, 200, 8);
        ledger.leave(A);
        assertNull(ledger.team(red));
        // The team leaves with its last member, and so do its invitations.
        assertEquals(List.of(), ledger.invites(C, 200));
        // A player in no team is not counted as his own teammate.
        assertFalse(ledger.sameTeam(A, A));
    }

    @Test
    void importValidatesEverythingBeforeReplacingTheLedger() {
        TeamLedger ledger = new TeamLedger();
        ledger.create(A, "Ann", "Red");
        TeamLedger.Team blue = new TeamLedger.Team(new UUID(2, 1), "Blue", B, Map.of(B, "Bob"));
        TeamLedger.Team twice = new TeamLedger.Team(new UUID(2, 2), "Green", C, Map.of(C, "Cid", B, "Bob"));
        // B is in both teams.
        refused("f5b4a1d4d6e8ad", () -> ledger.importTeams(List.of(blue, twice)));
        // The two team names differ only in case.
        refused("b81f8052b782a5", () -> ledger.importTeams(List.of(blue,
                new TeamLedger.Team(new UUID(2, 3), "BLUE", C, Map.of(C, "Cid")))));
        // The leader A is not among the members.
        refused("4cd0ef586084c3", () -> ledger.importTeams(List.of(
                new TeamLedger.Team(new UUID(2, 4), "Gold", A, Map.of(C, "Cid")))));
        // Each refused import left the ledger unchanged.
        assertEquals("Red", ledger.teamOf(A).name());
        ledger.importTeams(List.of(blue));
        assertNull(ledger.teamOf(A));
        assertEquals("Blue", ledger.teamOf(B).name());
    }

    @Test
    void rateLimitAllowsABurstOfEightThenOneEveryFiveTicks() {
        TeamRateLimit rate = new TeamRateLimit();
        for (int i = 0; i < 8; i++) assertTrue(rate.allow(A, 10));
        // Four ticks after the burst of eight, no token has come back, while B's bucket is
        // separate.
        assertFalse(rate.allow(A, 14));
        assertTrue(rate.allow(B, 14));
        assertTrue(rate.allow(A, 17));
        // Tokens are counted from the use at tick 17 rather than on a grid from tick 10. So 21 is
        // refused and 22, five ticks later, is allowed.
        assertFalse(rate.allow(A, 21));
        assertTrue(rate.allow(A, 22));
        rate.remove(A);
        // Removing A gives him a new full bucket at the same tick.
        for (int i = 0; i < 8; i++) assertTrue(rate.allow(A, 22));
    }

    @Test
    void wireMessagesRoundTripAndRejectBadInput() {
        TeamSnapshot snapshot = new TeamSnapshot(A, "Red", true, 1, 65, 8,
                List.of(new TeamSnapshot.Member(B, "Bob", true, false)),
                List.of(new TeamSnapshot.Invitation(C, "Blue", "Cid", 120)), "note");
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        new TeamsNetwork.View(snapshot, true).encode(buffer);
        assertEquals(new TeamsNetwork.View(snapshot, true), TeamsNetwork.View.decode(buffer));
        FriendlyByteBuf request = new FriendlyByteBuf(Unpooled.buffer());
        new TeamsNetwork.Request(10, "Blue", 3).encode(request);
        // One extra byte after an otherwise valid request makes decoding fail.
        request.writeByte(0);
        assertThrows(IllegalArgumentException.class, () -> TeamsNetwork.Request.decode(request));
        // A request whose leading byte is 12, followed by an empty string and a zero, is rejected.
        FriendlyByteBuf action = new FriendlyByteBuf(Unpooled.buffer()).writeByte(12);
        action.m_130070_("").m_130130_(0);
        assertThrows(IllegalArgumentException.class, () -> TeamsNetwork.Request.decode(action));
    }
}
