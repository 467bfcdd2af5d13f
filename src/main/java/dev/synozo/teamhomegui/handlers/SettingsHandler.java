/*
 * Applies team setting changes from chat commands. A team's owner or admin can change their own
 * team, and a holder of teamplugin.admin can change any named team. Both entry points validate,
 * then dispatch on the setting word to shared private handlers. Their isAdmin flag shifts argument
 * positions by two (value at args[2] for players, args[4] for admins) and swaps usage messages.
 * Each handler checks its input and changes the Team, through renameTeam for names and directly
 * otherwise. It then messages the actor and broadcasts to the team, showing "Admin" in place of
 * the actor's name for admin actions.
 */
package dev.synozo.teamhomegui.handlers;

import dev.synozo.teamhomegui.TeamPlugin;
import dev.synozo.teamhomegui.managers.TeamManager;
import dev.synozo.teamhomegui.models.Team;

import org.bukkit.entity.Player;

public class SettingsHandler {
    private final TeamPlugin plugin;
    private final TeamManager teamManager;

    public SettingsHandler(TeamPlugin plugin) {
        this.plugin = plugin;
        this.teamManager = plugin.getTeamManager();
    }

    /**
     * Player form: args[0] is the subcommand, args[1] the setting and args[2] its value, e.g.
     * [settings, color, red].
     */
    public void handleSettings(Player player, String[] args) {
        Team team = teamManager.getPlayerTeam(player.getUniqueId());
        if (team == null) {
            player.sendMessage(plugin.msg("not-in-team"));
            return;
        }
        // Only the owner or a listed admin gets past here; plain members are refused before any
        // argument is read.
        if (!team.getOwner().equals(player.getUniqueId()) && !team.getAdmins().contains(player.getUniqueId())) {
            player.sendMessage(plugin.msg("settings-no-permission"));
            return;
        }
        // A bare subcommand with no setting shows the player help rather than an error.
        if (args.length == 1) {
            showSettingsHelp(player);
            return;
        }

        // Setting names match in any case. Every handler gets isAdmin false here, so it reads its
        // value from args[2].
        switch (args[1].toLowerCase()) {
            case "name":
                handleNameChange(player, team, args, false);
                break;
            case "color":
                handleColorChange(player, team, args, false);
                break;
            case "members-can-invite":
                handleInvitePermission(player, team, args, false);
                break;
            case "promote":
                handlePromote(player, team, args, false);
                break;
            case "demote":
                handleDemote(player, team, args, false);
                break;
            case "transfer":
                handleTransfer(player, team, args, false);
                break;
            default:
                player.sendMessage(plugin.msg("settings-unknown"));
        }
    }

    /**
     * Admin form: args[2] names the team and args[3] the setting, e.g. [admin, settings, Reds,
     * color, red]. The admin's own membership or role in that team is not checked.
     */
    public void handleAdminSettings(Player player, String[] args) {
        if (!player.hasPermission("teamplugin.admin")) {
            player.sendMessage(plugin.msg("no-permission"));
            return;
        }
        // Fewer than three arguments means no team name was given, so the usage message is shown
        // before any lookup.
        if (args.length < 3) {
            player.sendMessage(plugin.msg("usage-admin-settings"));
            return;
        }
        Team team = teamManager.getTeam(args[2]);
        if (team == null) {
            player.sendMessage(plugin.msg("team-not-found"));
            return;
        }
        // A team with no setting after it shows the admin help.
        if (args.length == 3) {
            showAdminSettingsHelp(player);
            return;
        }

        switch (args[3].toLowerCase()) {
            case "name":
                handleNameChange(player, team, args, true);
                break;
            case "color":
                handleColorChange(player, team, args, true);
                break;
            case "members-can-invite":
                handleInvitePermission(player, team, args, true);
                break;
            case "promote":
                handlePromote(player, team, args, true);
                break;
            case "demote":
                handleDemote(player, team, args, true);
                break;
            case "transfer":
                handleTransfer(player, team, args, true);
                break;
            default:
                player.sendMessage(plugin.msg("settings-unknown"));
        }
    }

    private void handleNameChange(Player player, Team team, String[] args, boolean isAdmin) {
        // Both numbers follow from where the value sits. A player's value at index 2 needs 3
        // arguments; an admin's value at index 4 needs 5.
        int reqLen = isAdmin ? 5 : 3;
        int nameIndex = isAdmin ? 4 : 2;

        if (args.length < reqLen) {
            player.sendMessage(plugin.msg(isAdmin ? "admin-settings-name-usage" : "usage-settings-name"));
            return;
        }
        String newName = args[nameIndex];
        // renameTeam alone decides whether the new name is accepted. A false result gives one
        // generic failure message, and only a success notifies the team.
        if (teamManager.renameTeam(team, newName)) {
            player.sendMessage(plugin.msg("settings-name-success").replace("{name}", newName));
            // The last argument is the actor's UUID for player actions and null for admin actions,
            // since the admin may not belong to the team.
            plugin.broadcastToTeam(team,
                    plugin.msg("settings-name-changed-broadcast").replace("{name}", newName)
                            .replace("{player}", isAdmin ? "Admin" : player.getName()),
                    isAdmin ? null : player.getUniqueId());
        } else {
            player.sendMessage(plugin.msg("settings-name-failed"));
        }
    }

    private void handleColorChange(Player player, Team team, String[] args, boolean isAdmin) {
        int reqLen = isAdmin ? 5 : 3;
        int colorIndex = isAdmin ? 4 : 2;

        if (args.length < reqLen) {
            player.sendMessage(this.plugin.msg(isAdmin ? "admin-settings-color-usage" : "usage-settings-color"));
            return;
        }

        String color = args[colorIndex];
        // The lookup ignores case. The team stores the mapped value, while messages echo the text
        // as typed: input RED stores COLOR_MAP's value for red and prints RED.
        if (TeamPlugin.COLOR_MAP.containsKey(color.toLowerCase())) {
            team.setColor(TeamPlugin.COLOR_MAP.get(color.toLowerCase()));
            // Saves asynchronously after the in-memory change, so the confirmation is sent without
            // waiting for the save to finish.
            this.teamManager.saveAsync();
            player.sendMessage(this.plugin.msg("color-changed").replace("{color}", color));
            this.plugin.broadcastToTeam(team, this.plugin.msg("color-changed-broadcast")
                            .replace("{player}", isAdmin ? "Admin" : player.getName()).replace("{color}", color),
                    isAdmin ? null : player.getUniqueId());
        } else {
            player.sendMessage(this.plugin.msg("color-invalid"));
        }
    }

    private void handleInvitePermission(Player player, Team team, String[] args, boolean isAdmin) {
        int reqLen = isAdmin ? 5 : 3;
        int valueIndex = isAdmin ? 4 : 2;

        if (args.length < reqLen) {
            player.sendMessage(plugin.msg(isAdmin ? "admin-settings-invite-usage" : "usage-settings-invite"));
            return;
        }
        // Only on or true, in any case, enables member invites. Anything else, including yes or a
        // typo, disables them.
        boolean value = args[valueIndex].equalsIgnoreCase("on") || args[valueIndex].equalsIgnoreCase("true");
        team.setMembersCanInvite(value);
        teamManager.saveAsync();
        // Reports the raw argument, so an input of yes is echoed as yes even though the setting
        // became off.
        player.sendMessage(plugin.msg("settings-invite-changed").replace("{value}", args[valueIndex]));
        plugin.broadcastToTeam(team,
                plugin.msg("settings-invite-changed-broadcast").replace("{value}", args[valueIndex])
                        .replace("{player}", isAdmin ? "Admin" : player.getName()),
                isAdmin ? null : player.getUniqueId());
    }

    private void handlePromote(Player player, Team team, String[] args, boolean isAdmin) {
        int reqLen = isAdmin ? 5 : 3;
        int playerIndex = isAdmin ? 4 : 2;

        if (args.length < reqLen) {
            player.sendMessage(plugin.msg(isAdmin ? "admin-settings-promote-usage" : "usage-settings-promote"));
            return;
        }
        // Looks up an online player by name, so offline members cannot be promoted, demoted or
        // given ownership through these commands.
        Player target = plugin.getServer().getPlayer(args[playerIndex]);
        if (target == null) {
            player.sendMessage(plugin.msg("player-not-found"));
            return;
        }
        // In the admin form this compares the target with the admin issuing the command, not with
        // the team owner.
        if (target.equals(player)) {
            player.sendMessage(plugin.msg("settings-promote-self-error"));
            return;
        }
        // Non-members are rejected first, then existing admins, so nothing changes unless the
        // target is a member who is not yet an admin.
        if (!team.getMembers().contains(target.getUniqueId())) {
            player.sendMessage(plugin.msg("player-not-in-team"));
            return;
        }
        if (team.getAdmins().contains(target.getUniqueId())) {
            player.sendMessage(plugin.msg("settings-promote-already-admin"));
            return;
        }
        // Three notices follow: one to the actor, one to the promoted player and one to the team.
        team.addAdmin(target.getUniqueId());
        teamManager.saveAsync();
        player.sendMessage(plugin.msg("settings-promote-success").replace("{player}", target.getName())
                .replace("{team}", team.getColoredName()));
        target.sendMessage(plugin.msg("settings-promote-target").replace("{team}", team.getColoredName()));
        plugin.broadcastToTeam(team,
                plugin.msg("settings-promote-broadcast").replace("{player}", target.getName()),
                isAdmin ? null : player.getUniqueId());
    }

    private void handleDemote(Player player, Team team, String[] args, boolean isAdmin) {
        int reqLen = isAdmin ? 5 : 3;
        int playerIndex = isAdmin ? 4 : 2;

        if (args.length < reqLen) {
            player.sendMessage(plugin.msg(isAdmin ? "admin-settings-demote-usage" : "usage-settings-demote"));
            return;
        }
        Player target = plugin.getServer().getPlayer(args[playerIndex]);
        if (target == null) {
            player.sendMessage(plugin.msg("player-not-found"));
            return;
        }
        if (!team.getMembers().contains(target.getUniqueId())) {
            player.sendMessage(plugin.msg("player-not-in-team"));
            return;
        }
        // Checks run in the order member, admin, owner. A target who fails the admin check gets
        // the not-admin message before the owner rule is reached.
        if (!team.isAdmin(target.getUniqueId())) {
            player.sendMessage(plugin.msg("settings-demote-not-admin"));
            return;
        }
        // The owner can never lose admin status through this command.
        if (target.getUniqueId().equals(team.getOwner())) {
            player.sendMessage(plugin.msg("settings-demote-owner-error"));
            return;
        }
        team.removeAdmin(target.getUniqueId());
        teamManager.saveAsync();
        player.sendMessage(plugin.msg("settings-demote-success").replace("{player}", target.getName()));
        target.sendMessage(plugin.msg("settings-demote-target").replace("{team}", team.getColoredName()));
        plugin.broadcastToTeam(team,
                plugin.msg("settings-demote-broadcast").replace("{player}", target.getName()),
                isAdmin ? null : player.getUniqueId());
    }

    private void handleTransfer(Player player, Team team, String[] args, boolean isAdmin) {
        int reqLen = isAdmin ? 5 : 3;
        int playerIndex = isAdmin ? 4 : 2;

        if (args.length < reqLen) {
            player.sendMessage(plugin.msg(isAdmin ? "admin-settings-transfer-usage" : "usage-settings-transfer"));
            return;
        }
        Player target = plugin.getServer().getPlayer(args[playerIndex]);
        if (target == null) {
            player.sendMessage(plugin.msg("player-not-found"));
            return;
        }
        if (target.equals(player)) {
            player.sendMessage(plugin.msg("settings-transfer-self"));
            return;
        }
        // handleSettings also lets team admins through, so ownership is checked again here: in the
        // player form only the owner may hand the team over. The target lookup and self check run
        // before this.
        if (!isAdmin && !player.getUniqueId().equals(team.getOwner())) {
            player.sendMessage(plugin.msg("settings-no-permission"));
            return;
        }
        if (!team.getMembers().contains(target.getUniqueId())) {
            player.sendMessage(plugin.msg("player-not-in-team"));
            return;
        }
        // Only the owner field changes. This code leaves the admin set as it was, so the previous
        // owner keeps whatever admin entry they had.
        team.setOwner(target.getUniqueId());
        teamManager.saveAsync();
        player.sendMessage(plugin.msg("settings-transfer-success").replace("{player}", target.getName())
                .replace("{team}", team.getColoredName()));
        target.sendMessage(plugin.msg("settings-transfer-received")
                .replace("{team}", team.getColoredName()));
        // The broadcast names the new owner and the previous one, or Admin when a server admin
        // made the transfer.
        plugin.broadcastToTeam(team,
                plugin.msg("settings-transfer-broadcast")
                        .replace("{new}", target.getName())
                        .replace("{old}", isAdmin ? "Admin" : player.getName())
                        .replace("{team}", team.getColoredName()),
                isAdmin ? null : player.getUniqueId());
    }

    private void showSettingsHelp(Player player) {
        // The header comes from the message file; the command lines below are fixed text colored
        // with & codes.
        player.sendMessage(plugin.msg("settings-help"));
        player.sendMessage(TeamPlugin.color("&6/team settings name <new-name>"));
        player.sendMessage(TeamPlugin.color("&6/team settings color <color>"));
        player.sendMessage(TeamPlugin.color("&6/team settings members-can-invite <on|off>"));
        player.sendMessage(TeamPlugin.color("&6/team settings promote <player>"));
        player.sendMessage(TeamPlugin.color("&6/team settings demote <player>"));
        player.sendMessage(TeamPlugin.color("&6/team settings transfer <player>"));
    }

    private void showAdminSettingsHelp(Player player) {
        player.sendMessage(plugin.msg("admin-settings-help"));
        player.sendMessage(TeamPlugin.color("&6/team admin settings <team> name <new-name>"));
        player.sendMessage(TeamPlugin.color("&6/team admin settings <team> color <color>"));
        player.sendMessage(TeamPlugin.color("&6/team admin settings <team> members-can-invite <on|off>"));
        player.sendMessage(TeamPlugin.color("&6/team admin settings <team> promote <player>"));
        player.sendMessage(TeamPlugin.color("&6/team admin settings <team> demote <player>"));
        player.sendMessage(TeamPlugin.color("&6/team admin settings <team> transfer <player>"));
    }
}
