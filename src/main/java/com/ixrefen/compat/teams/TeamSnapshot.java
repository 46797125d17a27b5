/*
 * Immutable view model for the client: the compact constructor copies both lists and enforces the
 * size limits, so every instance, whether built on the server or decoded from a packet, stays
 * within them.
 */
package com.ixrefen.compat.teams;

import java.util.List;
import java.util.UUID;

/** Immutable presentation copy; identities are UUIDs and names are display text only. */
public record TeamSnapshot(
        UUID team,
        String name,
        boolean leader,
        int page,
        int total,
        int capacity,
        List<Member> members,
        List<Invitation> invitations,
        String notice
) {
    public static final int PAGE_SIZE = 64;

    public TeamSnapshot {
        members = List.copyOf(members);
        invitations = List.copyOf(invitations);
        // The limits are at most 64 members per page, 8 invitations, a 32-character name and a
        // 256-character notice; a null name or notice fails here with NullPointerException.
        if (members.size() > PAGE_SIZE || invitations.size() > 8
                || page < 0 || total < 0 || capacity < 1 || name.length() > 32
                || notice.length() > 256) throw new IllegalArgumentException("Invalid team snapshot");
    }

    public static TeamSnapshot empty(String notice) {
        // Capacity 1 and empty lists are the smallest values the checks accept; a null team means
        // the player has no team.
        return new TeamSnapshot(null, "", false, 0, 0, 1, List.of(), List.of(), notice);
    }

    public record Member(UUID id, String name, boolean online, boolean leader) {}

    public record Invitation(UUID team, String name, String inviter, int seconds) {}
}
