package dev.synozo.teamhomegui.handlers;

import dev.synozo.teamhomegui.TeamPlugin;
import dev.synozo.teamhomegui.managers.TeamManager;
import dev.synozo.teamhomegui.models.Team;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

/**
 * Handles all admin commands.
 * Requires teamplugin.admin permission.
 */
public class AdminHandler {

    private final TeamPlugin plugin;
    private final TeamManager teamManager;

    public AdminHandler(TeamPlugin plugin) {
        this.plugin = plugin;
        this.teamManager = plugin.getTeamManager();
    }

    /**
     * Main admin command handler.
     *
     * @param player The player executing the admin command
     * @param args The command arguments
     */
    public void handleAdmin(Player player, String[] args) {
        // Checked once here, so every subcommand below, including settings, requires the
        // permission.
        if (!player.hasPermission("teamplugin.admin")) {
            player.sendMessage(plugin.msg("no-permission"));
            return;
        }

        // args[1] selects the subcommand and its own argument is read from args[2].
        if (args.length < 2) {
            sendAdminHelp(player);
            return;
        }

        switch (args[1].toLowerCase()) {
            case "create" -> handleAdminCreate(player, args);
            case "add" -> handleAdminAdd(player, args);
            case "ban" -> handleAdminBan(player, args);
            case "unban" -> handleAdminUnban(player, args);
            case "manage" -> handleAdminManage(player, args);
            case "remove" -> handleAdminRemove(player, args);
            case "list" -> handleAdminList(player);
            // A fresh SettingsHandler is built on each call; nothing is kept between uses.
            case "settings" -> new SettingsHandler(plugin).handleAdminSettings(player, args);
            default -> sendAdminHelp(player);
        }
    }

    /**
     * Sends the admin help message to the player.
     *
     * @param player The player to send the admin help message to
     */
    private void sendAdminHelp(Player player) {
        player.sendMessage(plugin.msg("admin-help-header"));
        player.sendMessage(plugin.msg("admin-help-create"));
        player.sendMessage(plugin.msg("admin-help-add"));
        player.sendMessage(plugin.msg("admin-help-ban"));
        player.sendMessage(plugin.msg("admin-help-manage"));
        player.sendMessage(plugin.msg("admin-help-remove"));
        player.sendMessage(plugin.msg("admin-help-settings"));
        player.sendMessage(plugin.msg("admin-help-list"));
    }

    /**
     * create &lt;password&gt; - Creates the special admin team if it does not exist yet.
     *
     * @param player The player executing the command
     * @param args The command arguments
     */
    public void handleAdminCreate(Player player, String[] args) {
        if (args.length < 3) {
            player.sendMessage(plugin.msg("usage-admin-create"));
            return;
        }
        String password = args[2];
        // The configured password is compared exactly and case-sensitively; "admin123" is used
        // only when the key is absent.
        String expectedPassword = plugin.getTeamConfig().getString("admin.password", "admin123");
        if (!password.equals(expectedPassword)) {
            player.sendMessage(plugin.msg("wrong-password"));
            return;
        }
        String teamName = plugin.getTeamConfig().getString("admin.team-name", "Admin");
        // Existence is checked by configured name here, while handleAdminAdd and handleAdminRemove
        // use getAdminTeamId().
        if (teamManager.teamExists(teamName)) {
            player.sendMessage(plugin.msg("admin-team-already-exists"));
            return;
        }
        // The issuer becomes owner and the entered password, equal to the configured one, is
        // stored with the team.
        Team adminTeam = teamManager.createTeam(teamName, player.getUniqueId(), password);
        player.sendMessage(plugin.msg("admin-team-created").replace("{team}", adminTeam.getDisplayName()));
    }

    /**
     * add &lt;player&gt; - Adds a player to the special admin team, creating it if needed.
     *
     * @param player The player who issued the command
     * @param args The command arguments
     */
    public void handleAdminAdd(Player player, String[] args) {
        if (args.length < 3) {
            player.sendMessage(plugin.msg("usage-admin-add"));
            return;
        }
        // Bukkit resolves names only among online players, so an offline target is reported as not
        // found.
        Player target = plugin.getServer().getPlayer(args[2]);
        if (target == null) {
            player.sendMessage(plugin.msg("player-not-found"));
            return;
        }
        // Checked before any creation, so a banned target never causes the admin team to be
        // created.
        if (teamManager.isAdminBanned(target.getUniqueId())) {
            player.sendMessage(plugin.msg("admin-target-is-banned").replace("{player}", target.getName()));
            return;
        }
        Team adminTeam = teamManager.getTeam(teamManager.getAdminTeamId());
        // With no admin team yet, it is created with the issuer as owner and the configured name
        // and password; the target is then added.
        if (adminTeam == null) {
            String teamName = plugin.getTeamConfig().getString("admin.team-name", "Admin");
            String pwd = plugin.getTeamConfig().getString("admin.password", "admin123");
            adminTeam = teamManager.createTeam(teamName, player.getUniqueId(), pwd);
            player.sendMessage(plugin.msg("admin-team-created").replace("{team}", adminTeam.getDisplayName()));
        }
        if (adminTeam.getMembers().contains(target.getUniqueId())) {
            player.sendMessage(plugin.msg("admin-add-already-in"));
            return;
        }
        // The target leaves any current team first so they are not left in two teams.
        Team currentTeam = teamManager.getPlayerTeam(target.getUniqueId());
        if (currentTeam != null) {
            teamManager.removeFromTeam(currentTeam, target.getUniqueId());
        }
        teamManager.addToTeam(adminTeam, target.getUniqueId());
        player.sendMessage(plugin.msg("admin-add-success")
                .replace("{player}", target.getName())
                .replace("{team}", adminTeam.getDisplayName()));
        target.sendMessage(plugin.msg("admin-add-target-msg")
                .replace("{team}", adminTeam.getDisplayName()));
    }

    /**
     * ban &lt;player&gt; - Bans a player from joining the admin team.
     * If the player is currently in the admin team, they will be removed immediately.
     *
     * @param player The player who issued the command
     * @param args The command arguments
     */
    public void handleAdminBan(Player player, String[] args) {
        if (args.length < 3) {
            player.sendMessage(plugin.msg("usage-admin-ban"));
            return;
        }
        // Only online players can be banned, since getPlayer(String) returns null for offline
        // ones.
        Player target = plugin.getServer().getPlayer(args[2]);
        if (target == null) {
            player.sendMessage(plugin.msg("player-not-found"));
            return;
        }
        if (teamManager.isAdminBanned(target.getUniqueId())) {
            player.sendMessage(plugin.msg("admin-already-banned").replace("{player}", target.getName()));
            return;
        }
        // The ban is stored even when no admin team exists, so a later add is refused.
        teamManager.banFromAdmin(target.getUniqueId());
        player.sendMessage(plugin.msg("admin-ban-success").replace("{player}", target.getName()));
        target.sendMessage(plugin.msg("ban-target").replace("{player}", player.getName()));
        // A banned member is also removed, so the ban takes effect at once, not only on the next
        // add.
        Team adminTeam = teamManager.getTeam(teamManager.getAdminTeamId());
        if (adminTeam != null && adminTeam.getMembers().contains(target.getUniqueId())) {
            teamManager.removeFromTeam(adminTeam, target.getUniqueId());
            target.sendMessage(plugin.msg("admin-removed-from-team"));
        }
    }

    /**
     * <p>handleAdminUnban handles the unban command for the admin team.</p>
     *
     * @param player a {@link org.bukkit.entity.Player} object
     * @param args an array of {@link java.lang.String} objects
     */
    public void handleAdminUnban(Player player, String[] args) {
        if (args.length < 3) {
            player.sendMessage(plugin.msg("usage-admin-unban"));
            return;
        }
        // Only online players can be unbanned by this command.
        Player target = plugin.getServer().getPlayer(args[2]);
        if (target == null) {
            player.sendMessage(plugin.msg("player-not-found"));
            return;
        }
        if (!teamManager.isAdminBanned(target.getUniqueId())) {
            player.sendMessage(plugin.msg("admin-not-banned").replace("{player}", target.getName()));
            return;
        }
        // Unbanning does not restore admin team membership; the player must be added again.
        teamManager.unbanFromAdmin(target.getUniqueId());
        player.sendMessage(plugin.msg("admin-unban-success").replace("{player}", target.getName()));
        target.sendMessage(plugin.msg("unban-target").replace("{player}", player.getName()));
    }

    /**
     * <p>handleAdminManage shows the details of any team to the admin.</p>
     *
     * @param player a {@link org.bukkit.entity.Player} object
     * @param args an array of {@link java.lang.String} objects
     */
    public void handleAdminManage(Player player, String[] args) {
        if (args.length < 3) {
            player.sendMessage(plugin.msg("usage-admin-manage"));
            return;
        }
        Team team = teamManager.getTeam(args[2]);
        if (team == null) {
            player.sendMessage(plugin.msg("team-not-found"));
            return;
        }
        showTeamInfo(player, team);
    }

    /**
     * remove &lt;team&gt; - Disbands any team except the admin team, notifying its online members.
     *
     * @param player The player executing the command
     * @param args The command arguments
     */
    public void handleAdminRemove(Player player, String[] args) {
        if (args.length < 3) {
            player.sendMessage(plugin.msg("usage-admin-remove"));
            return;
        }
        Team team = teamManager.getTeam(args[2]);
        if (team == null) {
            player.sendMessage(plugin.msg("team-not-found"));
            return;
        }
        // Prevent disbanding the admin team itself via this command
        if (team.getId().equals(teamManager.getAdminTeamId())) {
            player.sendMessage(plugin.msg("admin-cannot-remove-admin-team"));
            return;
        }
        // Notify all online members
        for (UUID member : team.getMembers()) {
            Player memberPlayer = plugin.getServer().getPlayer(member);
            if (memberPlayer != null) {
                memberPlayer.sendMessage(plugin.msg("admin-disbanned-target"));
            }
        }
        teamManager.disbandTeam(team);
        // The display name is still read from the team object after it has been disbanded.
        player.sendMessage(plugin.msg("admin-remove-team-success").replace("{team}", team.getDisplayName()));
    }

    /**
     * list - Shows all registered teams in chat.
     *
     * @param player The player executing the command
     */
    public void handleAdminList(Player player) {
        // Sorted case-insensitively by display name, so "alpha" comes before "Beta".
        List<Team> teams = teamManager.getAllTeams().stream()
                .sorted((a, b) -> a.getDisplayName().compareToIgnoreCase(b.getDisplayName()))
                .collect(Collectors.toList());

        if (teams.isEmpty()) {
            player.sendMessage(plugin.msg("team-list-empty"));
            return;
        }
        player.sendMessage(TeamPlugin.color("&c&lAll Teams &7(" + teams.size() + " total)"));
        for (int i = 0; i < teams.size(); i++) {
            Team t = teams.get(i);
            // Numbering is 1-based: the third team prints as "3.".
            player.sendMessage(TeamPlugin.color(String.format(
                    "&7%d. &f%s &8(&7%d members&8)", i + 1, t.getDisplayName(), t.size())));
        }
    }

    /**
     * <p>Sends a summary of the team's details to the player.</p>
     *
     * @param player a {@link org.bukkit.entity.Player} object
     * @param team a {@link dev.synozo.teamhomegui.models.Team} object
     */
    private void showTeamInfo(Player player, Team team) {
        player.sendMessage(TeamPlugin.color("&6=== Team Info ==="));
        player.sendMessage(TeamPlugin.color("&7Name: &f" + team.getDisplayName()));
        player.sendMessage(TeamPlugin.color("&7ID: &f" + team.getId()));
        player.sendMessage(TeamPlugin.color("&7Owner: &f" + team.getOwnerName()));
        player.sendMessage(TeamPlugin.color("&7Members: &f" + team.getMembers().size()));
        player.sendMessage(TeamPlugin.color("&7Admins: &f" + team.getAdmins().size()));
        player.sendMessage(TeamPlugin.color("&7Members-can-invite: &f" + team.isMembersCanInvite()));
        // The colour code is placed before the square so the square renders in the team colour.
        player.sendMessage(TeamPlugin.color("&7Color: " + team.getColor() + "■ &7(" + team.getColor() + ")"));
        player.sendMessage(TeamPlugin.color("&7Home: &f" + (team.getHome() != null ? "Set" : "Not set")));
        player.sendMessage(TeamPlugin.color("&6==================="));
    }
}
