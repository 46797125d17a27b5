/*
 * Stores the team ledger as a versioned NBT compound in world saved data. get looks the data up in
 * the level's storage; when nothing loads although the file is present, it logs an error and
 * registers a read-only instance. load validates the whole tag before importing, so a bad file
 * throws instead of producing a partial ledger, and m_7176_ writes the same layout back.
 */
package com.ixrefen.compat.teams;

import com.mojang.logging.LogUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;

/** Saved teams ledger. An unreadable file is left in place and the live ledger becomes read-only. */
public final class TeamsData extends SavedData {
    private static final int SCHEMA = 1;
    private static final int MAX_TEAMS = 100_000;
    public static final String NAME = "afterfall_teams";

    public final TeamLedger ledger = new TeamLedger();
    /**
     * Set only through the constructor; false marks the read-only instance that leaves the
     * existing file alone.
     */
    private final boolean available;

    public TeamsData() { this(true); }

    private TeamsData(boolean available) {
        this.available = available;
    }

    public boolean available() { return available; }

    public static TeamsData get(ServerLevel level) {
        DimensionDataStorage storage = level.m_8895_();
        TeamsData loaded = storage.m_164858_(TeamsData::load, NAME);
        if (loaded != null) return loaded;

        // No data although the file exists means it could not be read. Keep it untouched
        // and make this server's live ledger inert instead of overwriting the original.
        Path saved = level.m_7654_().m_129843_(LevelResource.f_78182_)
                .resolve("data").resolve(NAME + ".dat");
        // Files.notExists returns false when existence cannot be determined, and with
        // NOFOLLOW_LINKS a broken link counts as present, so both cases also produce a read-only
        // instance.
        TeamsData created = Files.notExists(saved, LinkOption.NOFOLLOW_LINKS)
                ? new TeamsData() : new TeamsData(false);
        if (!created.available) {
            LogUtils.getLogger().error(
                    "Afterfall teams data unreadable: {}. Membership changes disabled; original retained.",
                    saved);
        }
        storage.m_164855_(NAME, created);
        return created;
    }

    /**
     * A read-only instance always passes false to the superclass, whatever flag is requested.
     */
    @Override
    public void m_77760_(boolean dirty) { super.m_77760_(available && dirty); }

    /**
     * A read-only instance skips the superclass call entirely.
     */
    @Override
    public void m_77757_(File file) { if (available) super.m_77757_(file); }

    public static TeamsData load(CompoundTag tag) {
        // Any schema other than 1, older or newer, is rejected rather than migrated.
        if (tag.m_128451_("schema") != SCHEMA) throw new IllegalArgumentException("Unsupported teams schema");
        // Element type 10 is a compound tag.
        if (!(tag.m_128423_("teams") instanceof ListTag teamList) || teamList.size() > MAX_TEAMS
                || (!teamList.isEmpty() && teamList.m_7264_() != 10)) {
            throw new IllegalArgumentException("Invalid teams list");
        }
        // Teams are collected here and imported only after every entry has passed, so any
        // IllegalArgumentException leaves no ledger behind.
        List<TeamLedger.Team> teams = new ArrayList<>();
        int members = 0;
        for (int i = 0; i < teamList.size(); i++) {
            CompoundTag saved = teamList.m_128728_(i);
            // Each team needs id and leader keys and a non-empty members list of compounds.
            if (!saved.m_128403_("id") || !saved.m_128403_("leader")
                    || !(saved.m_128423_("members") instanceof ListTag memberList)
                    || memberList.isEmpty() || memberList.m_7264_() != 10) {
                throw new IllegalArgumentException("Invalid team identity");
            }
            members += memberList.size();
            // The count runs across all teams, so the cap applies to the whole file: with teams of
            // 11 members each, the total first exceeds 1,000,000 at the 90,910th team (1,000,010).
            if (members > 1_000_000) throw new IllegalArgumentException("Oversize teams ledger");
            LinkedHashMap<UUID, String> roster = new LinkedHashMap<>();
            for (int j = 0; j < memberList.size(); j++) {
                CompoundTag member = memberList.m_128728_(j);
                // put returns the earlier name when a UUID repeats within one team, so a duplicate
                // member throws; the same UUID appearing in two teams is not checked here.
                if (!member.m_128403_("uuid") || roster.put(member.m_128342_("uuid"), member.m_128461_("name")) != null) {
                    throw new IllegalArgumentException("Invalid member identity");
                }
            }
            teams.add(new TeamLedger.Team(saved.m_128342_("id"), saved.m_128461_("name"), saved.m_128342_("leader"), roster));
        }
        TeamsData data = new TeamsData();
        data.ledger.importTeams(teams);
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        if (!available) throw new IllegalStateException("Teams storage read-only");
        tag.m_128405_("schema", SCHEMA);
        // The keys must mirror load: schema and teams, each team with id, name, leader and
        // members, and each member with uuid and name.
        ListTag teams = new ListTag();
        for (TeamLedger.Team team : ledger.exportTeams()) {
            CompoundTag saved = new CompoundTag();
            saved.m_128362_("id", team.id());
            saved.m_128359_("name", team.name());
            saved.m_128362_("leader", team.leader());
            ListTag members = new ListTag();
            // Members are written in the iteration order of team.members(), and load's
            // LinkedHashMap rebuilds them in that order.
            team.members().forEach((id, name) -> {
                CompoundTag member = new CompoundTag();
                member.m_128362_("uuid", id);
                member.m_128359_("name", name);
                members.add(member);
            });
            saved.m_128365_("members", members);
            teams.add(saved);
        }
        tag.m_128365_("teams", teams);
        return tag;
    }
}
