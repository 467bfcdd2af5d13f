/*
 * Answers PlaceholderAPI requests under the "team" identifier, so a placeholder such as
 * %team_role% resolves through onRequest for the given player. onRequest looks up the player's
 * team once, lowercases the parameter and switches on it. Team-based cases return an empty string,
 * "0" or "no" when the player has no team. The homes_ cases read the home manager by player UUID
 * whether or not a team exists, and homes_max comes from getPlayerMaxHomes.
 */
package dev.synozo.teamhomegui.integrations;

import dev.synozo.teamhomegui.TeamPlugin;
import dev.synozo.teamhomegui.models.Team;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class TeamExpansion extends PlaceholderExpansion {

    private final TeamPlugin plugin;

    public TeamExpansion(TeamPlugin plugin) {
        this.plugin = plugin;
    }

    @Override public @NotNull String getIdentifier() { return "team"; }
    @Override public @NotNull String getAuthor()     { return "teamdev"; }
    @Override public @NotNull String getVersion()    { return "1.0.6"; }
    /**
     * Returning true keeps the expansion registered when PlaceholderAPI reloads its expansions.
     */
    @Override public boolean persist()              { return true; }

    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params) {
        // A null player yields an empty string for every parameter, unknown ones included.
        if (player == null) return "";

        Team team = plugin.getTeamManager().getPlayerTeam(player.getUniqueId());

        // Lowercasing makes matching case-insensitive, so %team_Home_X% resolves like
        // %team_home_x%.
        switch (params.toLowerCase()) {

            case "name":
                return team != null ? team.getDisplayName() : "";

            case "colored_name":
                return team != null ? team.getColoredName() : "";

            case "color":
                return team != null ? team.getColor() : "";

            case "role":
                if (team == null) return "";
                // Owner is tested before admin, so a player who passes both checks reports
                // "Owner".
                if (team.isOwner(player.getUniqueId())) return "Owner";
                if (team.isAdmin(player.getUniqueId())) return "Admin";
                return "Member";

            case "count":
                return team != null ? String.valueOf(team.size()) : "0";

            case "has_team":
                return team != null ? "yes" : "no";

            case "is_owner":
                return (team != null && team.isOwner(player.getUniqueId())) ? "yes" : "no";

            case "is_admin":
                return (team != null && team.isAdmin(player.getUniqueId())) ? "yes" : "no";

            case "owner":
                return team != null ? team.getOwnerName() : "";

            // --- Team home placeholders ---

            case "has_home":
                // Each home_ case repeats both null checks, so a team without a set home gives
                // "no", an empty world name or a coordinate of "0".
                return (team != null && team.getHome() != null) ? "yes" : "no";

            case "home_world":
                return (team != null && team.getHome() != null) ? team.getHome().getWorld().getName() : "";

            case "home_x":
                return (team != null && team.getHome() != null) ? String.valueOf(team.getHome().getBlockX()) : "0";

            case "home_y":
                return (team != null && team.getHome() != null) ? String.valueOf(team.getHome().getBlockY()) : "0";

            case "home_z":
                return (team != null && team.getHome() != null) ? String.valueOf(team.getHome().getBlockZ()) : "0";

            // --- Multi-home placeholders ---

            case "homes_count":
                return String.valueOf(plugin.getHomeManager().getHomeCount(player.getUniqueId()));

            case "homes_max":
                return String.valueOf(getPlayerMaxHomes(player));

            case "homes_list":
                return String.join(", ", plugin.getHomeManager().getHomeNames(player.getUniqueId()));

            case "has_homes":
                return plugin.getHomeManager().getHomeCount(player.getUniqueId()) > 0 ? "yes" : "no";

            default:
                // Null tells PlaceholderAPI the parameter is unknown, so the placeholder text is
                // left unreplaced.
                return null;
        }
    }

    /**
     * Permission nodes are tested from highest to lowest, so an online player holding both
     * teamplugin.homes.3 and teamplugin.homes.5 gets 5. Offline players skip the checks and get
     * default-max-homes from the home config, which is 2 when the key is absent.
     */
    private int getPlayerMaxHomes(OfflinePlayer player) {
        if (player.isOnline()) {
            Player p = player.getPlayer();
            if (p.hasPermission("teamplugin.homes.5")) return 5;
            if (p.hasPermission("teamplugin.homes.4")) return 4;
            if (p.hasPermission("teamplugin.homes.3")) return 3;
        }
        return plugin.getHomeConfig().getInt("default-max-homes", 2);
    }
}
