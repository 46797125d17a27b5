/*
 * Keeps teams in memory, each with a leader and ordered member names, alongside a player-to-team
 * index, pending invites for each invited player, and each inviter's last invite tick. Mutators
 * check their rules with require, which throws IllegalArgumentException carrying a LocaleText
 * message; the checks come before team or membership maps change, though expire may already have
 * pruned invites. Time is a tick value supplied by the caller: invites live for INVITE_TICKS, and
 * expire also drops invites whose team is gone. Reads hand out Team views holding unmodifiable
 * copies of the member maps, and importTeams swaps in a whole new state only after validating all
 * of it.
 */
package com.ixrefen.compat.teams;

import com.ixrefen.compat.revision149.LocaleText;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public final class TeamLedger {
    public static final long INVITE_TICKS = 2_400;
    public static final int MAX_INVITES = 8;

    /**
     * The compact constructor copies members into an unmodifiable map that keeps their order; id
     * and leader must be non-null, and the name is not checked here.
     */
    public record Team(
            UUID id,
            String name,
            UUID leader,
            Map<UUID, String> members) {
        public Team {
            Objects.requireNonNull(id);
            Objects.requireNonNull(leader);
            members = Collections.unmodifiableMap(new LinkedHashMap<>(members));
        }
    }

    public record Invite(UUID team, UUID inviter, long expires) {
    }

    private static final class Entry {
        final UUID id;
        String name;
        UUID leader;
        final LinkedHashMap<UUID, String> members = new LinkedHashMap<>();

        Entry(UUID id, String name, UUID leader) {
            this.id = id;
            this.name = name;
            this.leader = leader;
        }

        /**
         * Snapshot of the mutable entry; later changes to the entry do not show up in it.
         */
        Team view() {
            return new Team(id, name, leader, members);
        }
    }

    /**
     * Insertion order fixes the order exportTeams returns.
     */
    private final LinkedHashMap<UUID, Entry> teams = new LinkedHashMap<>();
    /**
     * Player to team id; it must mirror every team's members map.
     */
    private final Map<UUID, UUID> memberships = new HashMap<>();
    /**
     * Invited player to (team id to Invite), in issue order.
     */
    private final Map<UUID, LinkedHashMap<UUID, Invite>> invitations = new HashMap<>();
    /**
     * Tick of each leader's latest invite, enforcing the 100-tick spacing.
     */
    private final Map<UUID, Long> lastInvite = new HashMap<>();

    public Team teamOf(UUID player) {
        Entry team = entryOf(player);
        return team == null ? null : team.view();
    }

    public Team team(UUID id) {
        Entry team = teams.get(id);
        return team == null ? null : team.view();
    }

    /**
     * A player with no membership looks up a null key, which finds nothing because teams are never
     * stored under null.
     */
    private Entry entryOf(UUID player) {
        return teams.get(memberships.get(player));
    }

    private Entry member(UUID player) {
        Entry team = entryOf(player);
        require(team != null, LocaleText.text("afterfall.locale149.f6d6a73ee6a6c7"));
        return team;
    }

    private Entry leader(UUID player) {
        Entry team = member(player);
        require(team.leader.equals(player), LocaleText.text("afterfall.locale149.ad2bf3e7cabf6c"));
        return team;
    }

    private static void require(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Strips the input, then requires 2 to 32 UTF-16 units of letters, digits, space, underscore,
     * hyphen or dot. "  Ab " becomes "Ab"; "A" is rejected.
     */
    public static String validName(String requested) {
        require(requested != null, LocaleText.text("afterfall.locale149.a953f783e072de"));
        String name = requested.strip();
        require(name.length() >= 2 && name.length() <= 32, LocaleText.text("afterfall.locale149.193f7c562abec2"));
        require(name.codePoints().allMatch(codePoint -> Character.isLetterOrDigit(codePoint)
                || codePoint == ' '
                || codePoint == '_'
                || codePoint == '-'
                || codePoint == '.'), LocaleText.text("afterfall.locale149.08b12805f6a87a"));
        return name;
    }

    /**
     * Not stripped: it requires 1 to 16 letters, digits or underscores and returns the input
     * unchanged.
     */
    public static String playerName(String requested) {
        require(requested != null
                        && !requested.isEmpty()
                        && requested.length() <= 16
                        && requested.codePoints().allMatch(codePoint -> Character.isLetterOrDigit(codePoint)
                        || codePoint == '_'),
                LocaleText.text("afterfall.locale149.22ff370f05dff7"));
        return requested;
    }

    /**
     * Compares case-insensitively with Locale.ROOT. The allowed id is exempt so a team can rename
     * to a different case of its own name; null exempts no team.
     */
    private void unique(String name, UUID allowed) {
        for (Entry existing : teams.values()) {
            require(existing.id.equals(allowed)
                            || !existing.name.toLowerCase(Locale.ROOT).equals(name.toLowerCase(Locale.ROOT)),
                    LocaleText.text("afterfall.locale149.39069e4d158c54"));
        }
    }

    public UUID create(UUID leader, String leaderName, String name) {
        require(entryOf(leader) == null, LocaleText.text("afterfall.locale149.a2157d8811229a"));
        String teamName = validName(name);
        unique(teamName, null);
        playerName(leaderName);
        UUID id = UUID.randomUUID();
        Entry entry = new Entry(id, teamName, leader);
        entry.members.put(leader, leaderName);
        teams.put(id, entry);
        memberships.put(leader, id);
        // Invites addressed to the new leader are cleared.
        invitations.remove(leader);
        return id;
    }

    public void rename(UUID leader, String requested) {
        Entry team = leader(leader);
        String name = validName(requested);
        unique(name, team.id);
        team.name = name;
    }

    /**
     * Capacity is clamped to at least 1, so with capacity 4 a four-member team cannot invite.
     * Spacing example: last invite at 1000 refuses 1099 and allows 1100. A player holds invites
     * from at most 8 teams; a repeat invite from the same team replaces the old one with a fresh
     * expiry and does not count toward the limit.
     */
    public void invite(UUID leader, UUID target, long now, int capacity) {
        Entry team = leader(leader);
        require(!leader.equals(target), LocaleText.text("afterfall.locale149.3b4a68cb039abd"));
        require(entryOf(target) == null, LocaleText.text("afterfall.locale149.11884fd41f7a61"));
        require(team.members.size() < Math.max(1, capacity), LocaleText.text("afterfall.locale149.73f6098984fb1a"));
        expire(now);
        Long issuedAt = lastInvite.get(leader);
        require(issuedAt == null || now - issuedAt >= 100, LocaleText.text("afterfall.locale149.11d591cac96577"));
        LinkedHashMap<UUID, Invite> outgoing = invitations
                .computeIfAbsent(target, ignored -> new LinkedHashMap<>());
        require(outgoing.size() < MAX_INVITES || outgoing.containsKey(team.id),
                LocaleText.text("afterfall.locale149.4140d8ba2da178"));
        outgoing.put(team.id, new Invite(team.id, leader, now + INVITE_TICKS));
        lastInvite.put(leader, now);
    }

    /**
     * Runs expire first, so only live invites are returned.
     */
    public List<Invite> invites(UUID player, long now) {
        expire(now);
        return List.copyOf(invitations.getOrDefault(player, new LinkedHashMap<>()).values());
    }

    public void accept(UUID player, UUID team, String name, long now, int capacity) {
        expire(now);
        require(entryOf(player) == null, LocaleText.text("afterfall.locale149.a2157d8811229a"));
        LinkedHashMap<UUID, Invite> incoming = invitations.get(player);
        Invite invite = incoming == null ? null : incoming.get(team);
        Entry entry = teams.get(team);
        require(invite != null && entry != null, LocaleText.text("afterfall.locale149.e83378ac4a1d95"));
        // Capacity is rechecked because the team may have filled since the invite; joining clears
        // all of the player's other invites.
        require(entry.members.size() < Math.max(1, capacity),
                LocaleText.text("afterfall.locale149.06f3b7b286943e"));
        playerName(name);
        entry.members.put(player, name);
        memberships.put(player, team);
        invitations.remove(player);
    }

    public void reject(UUID player, UUID team, long now) {
        expire(now);
        LinkedHashMap<UUID, Invite> incoming = invitations.get(player);
        require(incoming != null && incoming.remove(team) != null,
                LocaleText.text("afterfall.locale149.e83378ac4a1d95"));
        if (incoming.isEmpty()) {
            invitations.remove(player);
        }
    }

    /**
     * Outstanding invites from the team are cancelled on handover.
     */
    public void transfer(UUID leader, UUID target) {
        Entry team = leader(leader);
        require(team.members.containsKey(target), LocaleText.text("afterfall.locale149.58e327bebf90da"));
        team.leader = target;
        cancelTeamInvites(team.id);
    }

    public void kick(UUID leader, UUID target) {
        Entry team = leader(leader);
        require(!leader.equals(target), LocaleText.text("afterfall.locale149.f696a707a4cf99"));
        require(team.members.containsKey(target), LocaleText.text("afterfall.locale149.58e327bebf90da"));
        team.members.remove(target);
        memberships.remove(target);
    }

    /**
     * The last member leaving deletes the team. When the leader leaves, the earliest-added
     * remaining member takes over: with A (leader), B and C, A leaving makes B leader. Both cases
     * cancel the team's invites.
     */
    public void leave(UUID player) {
        Entry team = member(player);
        team.members.remove(player);
        memberships.remove(player);
        lastInvite.remove(player);
        if (team.members.isEmpty()) {
            teams.remove(team.id);
            cancelTeamInvites(team.id);
            return;
        }
        if (team.leader.equals(player)) {
            team.leader = team.members.keySet().iterator().next();
            cancelTeamInvites(team.id);
        }
    }

    public void disband(UUID leader) {
        Entry team = leader(leader);
        for (UUID member : team.members.keySet()) {
            memberships.remove(member);
        }
        teams.remove(team.id);
        cancelTeamInvites(team.id);
        lastInvite.remove(leader);
    }

    /**
     * A player with no team returns false before the name is checked; otherwise it returns true
     * only when the stored name actually changed.
     */
    public boolean renameMember(UUID player, String name) {
        Entry team = entryOf(player);
        if (team == null) {
            return false;
        }
        playerName(name);
        return !Objects.equals(team.members.put(player, name), name);
    }

    /**
     * The invite spacing record for this player is dropped.
     */
    public void logout(UUID player) {
        lastInvite.remove(player);
    }

    private void cancelTeamInvites(UUID team) {
        invitations.values().forEach(outgoing -> outgoing.remove(team));
        invitations.values().removeIf(Map::isEmpty);
    }

    public Set<UUID> pendingPlayers() {
        return Set.copyOf(invitations.keySet());
    }

    /**
     * An invite counts as expired once expires <= now, so one issued at 1000 is gone at 3400.
     * Returns the invited players whose lists changed.
     */
    public Set<UUID> expire(long now) {
        Set<UUID> changed = new HashSet<>();
        for (Map.Entry<UUID, LinkedHashMap<UUID, Invite>> entry : invitations.entrySet()) {
            if (entry.getValue().values()
                    .removeIf(invite -> invite.expires <= now || !teams.containsKey(invite.team))) {
                changed.add(entry.getKey());
            }
        }
        invitations.values().removeIf(Map::isEmpty);
        return changed;
    }

    public List<Team> exportTeams() {
        return teams.values().stream().map(Entry::view).toList();
    }

    /**
     * Builds complete replacement maps first, so any failed check leaves the current ledger
     * untouched. Names are re-validated and stripped; team ids must be unique, names unique
     * ignoring case, the leader must be a member, and each player may sit in only one team. A
     * successful import clears all invites and cooldowns.
     */
    public void importTeams(List<Team> imported) {
        LinkedHashMap<UUID, Entry> nextTeams = new LinkedHashMap<>();
        HashMap<UUID, UUID> nextMemberships = new HashMap<>();
        HashSet<String> names = new HashSet<>();
        require(imported.size() <= 100_000, LocaleText.text("afterfall.locale149.ce0e690b9339b1"));
        for (Team importedTeam : imported) {
            String name = validName(importedTeam.name);
            require(!nextTeams.containsKey(importedTeam.id)
                            && names.add(name.toLowerCase(Locale.ROOT)),
                    LocaleText.text("afterfall.locale149.b81f8052b782a5"));
            require(!importedTeam.members.isEmpty()
                            && importedTeam.members.containsKey(importedTeam.leader),
                    LocaleText.text("afterfall.locale149.4cd0ef586084c3"));
            Entry team = new Entry(importedTeam.id, name, importedTeam.leader);
            for (Map.Entry<UUID, String> member : importedTeam.members.entrySet()) {
                Objects.requireNonNull(member.getKey());
                playerName(member.getValue());
                require(nextMemberships.putIfAbsent(member.getKey(), importedTeam.id) == null,
                        LocaleText.text("afterfall.locale149.f5b4a1d4d6e8ad"));
                team.members.put(member.getKey(), member.getValue());
            }
            nextTeams.put(importedTeam.id, team);
        }
        teams.clear();
        teams.putAll(nextTeams);
        memberships.clear();
        memberships.putAll(nextMemberships);
        invitations.clear();
        lastInvite.clear();
    }

    /**
     * False for null, for the same player twice, or when either player has no team.
     */
    public boolean sameTeam(UUID first, UUID second) {
        if (first == null || second == null || first.equals(second)) {
            return false;
        }
        Object team = memberships.get(first);
        return team != null && team.equals(memberships.get(second));
    }
}
