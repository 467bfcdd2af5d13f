/*
 * Keeps teams in a synchronized LinkedHashMap keyed by lower-case id, along with the admin-team
 * ban set and in-memory maps for invites, team chat mode and disband confirmations. The
 * constructor loads teams.yml once. Every change to teams, members or bans calls saveAsync, which
 * runs save on a background task that rebuilds the teams section and ban list from a snapshot and
 * writes the whole file. Lookups scan copies from getAllTeams, so the map lock is held only while
 * copying.
 */
package dev.synozo.teamhomegui.managers;

import dev.synozo.teamhomegui.TeamPlugin;
import dev.synozo.teamhomegui.models.Team;
import dev.synozo.teamhomegui.validators.TeamValidator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Keeps the teams, keyed by id in creation order, and the admin-team bans, and mirrors them to
 * teams.yml in the plugin data folder. Invites, team chat mode and disband confirmations live in
 * memory only.
 */
public class TeamManager {

    private final TeamPlugin plugin;
    /**
     * Iterating a synchronizedMap is only safe while holding its lock, which getAllTeams does;
     * single get, put and remove calls lock on their own.
     */
    private final Map<String, Team> teams = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Set<UUID> adminBans = ConcurrentHashMap.newKeySet();
    /**
     * Keyed by the invited player, so each player has at most one pending invite and a newer one
     * replaces the older.
     */
    private final Map<UUID, Team> invites = new ConcurrentHashMap<>();
    private final Set<UUID> teamChat = ConcurrentHashMap.newKeySet();
    private final Set<UUID> confirmingDisband = ConcurrentHashMap.newKeySet();
    private File dataFile;
    private FileConfiguration data;

    public TeamManager(TeamPlugin plugin) {
        this.plugin = plugin;
        load();
    }

    /** A copy, in creation order. */
    public List<Team> getAllTeams() {
        synchronized (teams) {
            // Returning a copy lets callers and async saves loop over teams without holding the
            // lock or seeing concurrent changes.
            return new ArrayList<>(teams.values());
        }
    }

    /** By id, else by display name; both ignore case. */
    public Team getTeam(String name) {
        // Ids are stored lower-case, so "REDS" finds the team created as "Reds".
        Team team = teams.get(name.toLowerCase());
        if (team != null) return team;
        // The display-name fallback covers renamed teams: a team created as "Reds" and renamed
        // "Blues" keeps id "reds" and is found here by "blues".
        for (Team t : getAllTeams()) {
            if (t.getDisplayName().equalsIgnoreCase(name)) return t;
        }
        return null;
    }

    public Team getPlayerTeam(UUID uuid) {
        // Linear scan returning the first team, in creation order, whose members include the
        // player.
        for (Team t : getAllTeams()) {
            if (t.getMembers().contains(uuid)) return t;
        }
        return null;
    }

    public boolean teamExists(String name) {
        return getTeam(name) != null;
    }

    public Team createTeam(String name, UUID owner, String password) {
        Team team = new Team(name, owner, password);
        // Stored under the lower-case id that the Team constructor derives from the name.
        teams.put(team.getId(), team);
        saveAsync();
        return team;
    }

    public void addToTeam(Team team, UUID uuid) {
        // The member set ignores a UUID that is already present, but the file is still rewritten.
        team.getMembers().add(uuid);
        saveAsync();
    }

    public void removeFromTeam(Team team, UUID uuid) {
        team.getMembers().remove(uuid);
        // Admin status is dropped too, so a player who rejoins later starts as a plain member.
        team.removeAdmin(uuid);
        saveAsync();
    }

    public void disbandTeam(Team team) {
        teams.remove(team.getId());
        // Invites still pointing at this team object are removed by identity, so nobody can accept
        // into a team that no longer exists.
        invites.values().removeIf(t -> t == team);
        saveAsync();
    }

    /** False when TeamValidator refuses the name or another team already holds it. */
    public boolean renameTeam(Team team, String name) {
        if (!TeamValidator.isValidTeamName(name)) return false;
        Team other = getTeam(name);
        // The team may collide with itself: renaming "Reds" to "REDS" finds the same team and is
        // allowed, while a match on another team's id or display name is refused.
        if (other != null && other != team) return false;
        team.setDisplayName(name);
        saveAsync();
        return true;
    }

    public boolean isReservedName(String name) {
        return TeamValidator.isReservedName(name);
    }

    public String getAdminTeamId() {
        // Lower-cased so it can be compared directly with team ids; with no setting configured the
        // result is "admin".
        return plugin.getTeamConfig().getString("admin.team-name", "Admin").toLowerCase();
    }

    public boolean isAdminBanned(UUID uuid) {
        return adminBans.contains(uuid);
    }

    public void banFromAdmin(UUID uuid) {
        adminBans.add(uuid);
        saveAsync();
    }

    public void unbanFromAdmin(UUID uuid) {
        adminBans.remove(uuid);
        saveAsync();
    }

    public void sendInvite(Player target, Team team) {
        invites.put(target.getUniqueId(), team);
    }

    public Team getPendingInvite(UUID uuid) {
        return invites.get(uuid);
    }

    public void removeInvite(UUID uuid) {
        invites.remove(uuid);
    }

    public boolean isTeamChatEnabled(UUID uuid) {
        return teamChat.contains(uuid);
    }

    public void setTeamChat(UUID uuid, boolean enabled) {
        if (enabled) teamChat.add(uuid);
        else teamChat.remove(uuid);
    }

    public boolean isOwnerConfirmingDisband(UUID uuid) {
        return confirmingDisband.contains(uuid);
    }

    public void setOwnerConfirmingDisband(UUID uuid) {
        confirmingDisband.add(uuid);
    }

    public void clearOwnerConfirmation(UUID uuid) {
        confirmingDisband.remove(uuid);
    }

    private void load() {
        dataFile = new File(plugin.getDataFolder(), "teams.yml");
        data = YamlConfiguration.loadConfiguration(dataFile);
        // Bans are read before teams, and they are still loaded when the file has no teams
        // section.
        for (String uuidStr : data.getStringList("admin-bans")) adminBans.add(UUID.fromString(uuidStr));
        ConfigurationSection section = data.getConfigurationSection("teams");
        // A new or empty teams.yml has no teams section, so only the bans are loaded.
        if (section == null) return;
        for (String id : section.getKeys(false)) {
            String path = "teams." + id + ".";
            try {
                // A missing owner makes getString return null and UUID.fromString throw, which is
                // caught below; the password may be null.
                Team team = new Team(id, UUID.fromString(data.getString(path + "owner")), data.getString(path + "password"));
                // Defaults fall back to the key for the display name and to the Team default
                // colour "&f".
                team.setDisplayName(data.getString(path + "name", id));
                team.setColor(data.getString(path + "color", team.getColor()));
                team.setMembersCanInvite(data.getBoolean(path + "members-can-invite", false));
                team.setHome(data.getLocation(path + "home"));
                // The constructor has already added the owner, and the set ignores the owner's
                // repeat in the list, so join order is kept from the file.
                for (String m : data.getStringList(path + "members")) team.getMembers().add(UUID.fromString(m));
                for (String a : data.getStringList(path + "admins")) team.addAdmin(UUID.fromString(a));
                teams.put(team.getId(), team);
            } catch (IllegalArgumentException | NullPointerException ex) {
                // A team without a readable owner or with a malformed UUID is logged and skipped.
                plugin.getLogger().warning("Skipping team entry – invalid data: " + id);
            }
        }
    }

    /** Synchronized like HomeManager.save, since saveAsync tasks can overlap. */
    public synchronized void save() {
        if (data == null || dataFile == null) return;
        // The teams section is cleared first, so disbanded teams drop out of the file instead of
        // keeping their old entries.
        data.set("teams", null);
        for (Team team : getAllTeams()) {
            String path = "teams." + team.getId() + ".";
            data.set(path + "name", team.getDisplayName());
            data.set(path + "owner", team.getOwner().toString());
            data.set(path + "password", team.getPassword());
            data.set(path + "color", team.getColor());
            data.set(path + "members-can-invite", team.isMembersCanInvite());
            data.set(path + "home", team.getHome());
            // UUIDs are written as strings, matching the UUID.fromString parsing in load.
            data.set(path + "members", team.getMembers().stream().map(UUID::toString).toList());
            data.set(path + "admins", team.getAdmins().stream().map(UUID::toString).toList());
        }
        data.set("admin-bans", adminBans.stream().map(UUID::toString).toList());
        try {
            // On failure the stack trace is printed and the in-memory state stays as it was; the
            // next save writes everything again.
            data.save(dataFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void saveAsync() {
        // Each call starts a separate background task, so several saves can run at once;
        // synchronized save makes them write the file one at a time.
        new BukkitRunnable() {
            @Override
            public void run() {
                save();
            }
        }.runTaskAsynchronously(plugin);
    }
}
