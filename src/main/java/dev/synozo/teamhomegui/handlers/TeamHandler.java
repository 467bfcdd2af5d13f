/*
 * Handles the core team chat commands: creating a team, sending and answering invites, leaving or
 * disbanding, kicking, and showing team info and the member roster. Each public method resolves
 * the relevant team through TeamManager and runs its checks in a fixed order. At the first failure
 * it sends a configured message and returns. Otherwise it changes state through TeamManager and
 * notifies the actor, the target and the team. The member cap in settings.max-members is checked
 * both when an invite is sent and when it is accepted.
 */
package dev.synozo.teamhomegui.handlers;

import dev.synozo.teamhomegui.TeamPlugin;
import dev.synozo.teamhomegui.managers.TeamManager;
import dev.synozo.teamhomegui.models.Team;

import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class TeamHandler {
    private final TeamPlugin plugin;
    private final TeamManager teamManager;

    public TeamHandler(TeamPlugin plugin) {
        this.plugin = plugin;
        this.teamManager = plugin.getTeamManager();
    }

    /**
     * Players already in a team are rejected before any argument is read; the name is args[1].
     */
    public void handleCreate(Player player, String[] args) {
        if (teamManager.getPlayerTeam(player.getUniqueId()) != null) {
            player.sendMessage(plugin.msg("already-in-team"));
            return;
        }
        if (args.length < 2) {
            player.sendMessage(plugin.msg("usage-create"));
            return;
        }
        String name = args[1];
        // Length bounds come from config, with defaults of 3 and 16. With the defaults, ab is too
        // short and a 17-character name is too long.
        int minLen = plugin.getTeamConfig().getInt("settings.min-team-name-length", 3);
        int maxLen = plugin.getTeamConfig().getInt("settings.max-team-name-length", 16);
        if (name.length() < minLen) {
            player.sendMessage(plugin.msg("name-too-short"));
            return;
        }
        if (name.length() > maxLen) {
            player.sendMessage(plugin.msg("name-too-long"));
            return;
        }
        // The regex allows only letters, digits and underscores. isValidTeamName adds rules on
        // underscore placement and a word blocklist.
        if (!name.matches("^[a-zA-Z0-9_]+$") || !isValidTeamName(name)) {
            player.sendMessage(plugin.msg("name-invalid"));
            return;
        }
        if (teamManager.isReservedName(name)) {
            player.sendMessage(plugin.msg("name-reserved"));
            return;
        }
        if (teamManager.teamExists(name)) {
            player.sendMessage(plugin.msg("team-already-exists"));
            return;
        }

        // Payment is taken only after every name check passes. A false result ends the command
        // here, and this method sends no message of its own.
        if (!plugin.getEconomyManager().chargeForTeamCreate(player)) return;

        // The creating player becomes owner of the new team.
        Team team = teamManager.createTeam(name, player.getUniqueId(), null);
        player.sendMessage(plugin.msg("team-created").replace("{team}", team.getDisplayName()));
        player.sendMessage(plugin.msg("team-create-hint-invite"));
        player.sendMessage(plugin.msg("team-create-hint-settings"));
    }

    public void handleInvite(Player player, String[] args) {
        // accept and deny answer a pending invite, so they come before the team check.
        if (args.length >= 2 && (args[1].equalsIgnoreCase("accept") || args[1].equalsIgnoreCase("deny"))) {
            answerInvite(player, args[1].equalsIgnoreCase("accept"));
            return;
        }
        // From here on, args[1] is the name of a player to invite.
        Team team = teamManager.getPlayerTeam(player.getUniqueId());
        if (team == null) {
            player.sendMessage(plugin.msg("not-in-team"));
            return;
        }
        // Permission is checked before the argument count, so members without invite rights see
        // the refusal rather than the usage text.
        if (!canInvite(player, team)) {
            player.sendMessage(plugin.msg("invite-no-permission"));
            return;
        }
        if (args.length < 2) {
            player.sendMessage(plugin.msg("usage-invite"));
            return;
        }
        Player target = plugin.getServer().getPlayer(args[1]);
        if (target == null) {
            player.sendMessage(plugin.msg("player-not-found"));
            return;
        }
        if (target.getUniqueId().equals(player.getUniqueId())) {
            player.sendMessage(plugin.msg("invite-self-error"));
            return;
        }
        if (teamManager.getPlayerTeam(target.getUniqueId()) != null) {
            player.sendMessage(plugin.msg("invite-already-in-team"));
            return;
        }
        // A target with a pending invite is refused, so this command never overwrites an existing
        // invite.
        if (teamManager.getPendingInvite(target.getUniqueId()) != null) {
            player.sendMessage(plugin.msg("invite-already-pending"));
            return;
        }
        // The cap is checked when the invite is sent as well as when it is accepted, since the
        // team may fill up in between.
        if (isTeamFull(player, team)) return;
        teamManager.sendInvite(target, team);
        player.sendMessage(plugin.msg("invite-sent").replace("{player}", target.getName()));
        target.sendMessage(plugin.msg("invite-received")
                .replace("{team}", team.getDisplayName())
                .replace("{player}", player.getName()));
    }

    /**
     * The invite is dropped whatever the answer; disbanding a team drops its invites. Accepting
     * joins the inviting team only if it has room.
     */
    private void answerInvite(Player player, boolean accept) {
        UUID id = player.getUniqueId();
        Team team = teamManager.getPendingInvite(id);
        if (team == null) {
            player.sendMessage(plugin.msg("invite-none-pending"));
            return;
        }
        // Removing the invite first means the checks below also fail without leaving a stale
        // invite behind.
        teamManager.removeInvite(id);
        if (!accept) {
            player.sendMessage(plugin.msg("invite-denied").replace("{team}", team.getDisplayName()));
            return;
        }
        // The player may have joined another team after being invited. The invite is already gone,
        // so they would need a new one.
        if (teamManager.getPlayerTeam(id) != null) {
            player.sendMessage(plugin.msg("already-in-team"));
            return;
        }
        if (isTeamFull(player, team)) return;
        teamManager.addToTeam(team, id);
        player.sendMessage(plugin.msg("invite-accepted").replace("{team}", team.getDisplayName()));
        plugin.broadcastToTeam(team, plugin.msg("player-joined-team").replace("{player}", player.getName()), id);
    }

    /** Tells the player when the team has reached settings.max-members. */
    private boolean isTeamFull(Player player, Team team) {
        int maxMembers = plugin.getTeamConfig().getInt("settings.max-members", 20);
        // The team is full once its size reaches the cap. With the default of 20, a 20-member team
        // is full and a 19-member team still has room.
        if (team.size() < maxMembers) return false;
        player.sendMessage(plugin.msg("team-full")
                .replace("{count}", String.valueOf(team.size()))
                .replace("{max}", String.valueOf(maxMembers)));
        return true;
    }

    public void handleLeave(Player player) {
        Team team = teamManager.getPlayerTeam(player.getUniqueId());
        if (team == null) {
            player.sendMessage(plugin.msg("not-in-team"));
            return;
        }
        // The owner cannot simply leave. The first call only arms a confirmation. A second call,
        // made while the manager still reports it, disbands the team and clears the flag.
        if (team.getOwner().equals(player.getUniqueId())) {
            UUID id = player.getUniqueId();
            if (plugin.getTeamManager().isOwnerConfirmingDisband(id)) {
                teamManager.disbandTeam(team);
                teamManager.clearOwnerConfirmation(id);
                player.sendMessage(plugin.msg("team-disbanded").replace("{team}", team.getDisplayName()));
            } else {
                plugin.getTeamManager().setOwnerConfirmingDisband(id);
                player.sendMessage(plugin.msg("owner-disband-warning"));
                player.sendMessage(plugin.msg("owner-disband-confirm"));
            }
            return;
        }
        // Non-owners leave at once, with no confirmation step.
        teamManager.removeFromTeam(team, player.getUniqueId());
        player.sendMessage(plugin.msg("leave-success"));
        plugin.broadcastToTeam(team, plugin.msg("player-left-team").replace("{player}", player.getName()), player.getUniqueId());
    }

    public void handleKick(Player player, String[] args) {
        Team team = teamManager.getPlayerTeam(player.getUniqueId());
        if (team == null) {
            player.sendMessage(plugin.msg("not-in-team"));
            return;
        }
        // The owner and admins may kick. Only the owner is protected below, so an admin can kick
        // another admin.
        if (!team.getOwner().equals(player.getUniqueId()) && !team.getAdmins().contains(player.getUniqueId())) {
            player.sendMessage(plugin.msg("kick-no-permission"));
            return;
        }
        if (args.length < 2) {
            player.sendMessage(plugin.msg("kick-usage"));
            return;
        }
        Player target = plugin.getServer().getPlayer(args[1]);
        if (target == null) {
            player.sendMessage(plugin.msg("player-not-found"));
            return;
        }
        Team targetTeam = teamManager.getPlayerTeam(target.getUniqueId());
        // The target must be online and resolve to the kicker's own team.
        if (targetTeam == null || !targetTeam.equals(team)) {
            player.sendMessage(plugin.msg("player-not-in-team"));
            return;
        }
        // The self and owner checks come after the team check, so a target outside the team always
        // gets the not-in-team message.
        if (target.getUniqueId().equals(player.getUniqueId())) {
            player.sendMessage(plugin.msg("kick-self-error"));
            return;
        }
        if (target.getUniqueId().equals(team.getOwner())) {
            player.sendMessage(plugin.msg("cannot-kick-owner"));
            return;
        }
        teamManager.removeFromTeam(team, target.getUniqueId());
        player.sendMessage(plugin.msg("kicked-player").replace("{player}", target.getName()));
        target.sendMessage(plugin.msg("kicked-from-team").replace("{team}", team.getDisplayName()));
        plugin.broadcastToTeam(team,
                plugin.msg("kick-broadcast").replace("{kicker}", player.getName()).replace("{kicked}", target.getName()),
                player.getUniqueId(), target.getUniqueId());
    }

    private boolean canInvite(Player player, Team team) {
        // The owner and admins can always invite; other members only when the team's
        // members-can-invite flag is on.
        return team.getOwner().equals(player.getUniqueId()) ||
                team.getAdmins().contains(player.getUniqueId()) ||
                team.isMembersCanInvite();
    }

    public void handleInfo(Player player, String[] args) {
        // With a name argument any team can be inspected; without one the player's own team is
        // shown. The error message matches the lookup that failed.
        Team team = args.length >= 2 ? teamManager.getTeam(args[1]) : teamManager.getPlayerTeam(player.getUniqueId());
        if (team == null) {
            player.sendMessage(args.length >= 2 ? plugin.msg("team-not-found") : plugin.msg("not-in-team"));
            return;
        }
        String ownerName = team.getOwnerName();
        player.sendMessage(plugin.msg("menu-line-double"));
        player.sendMessage(plugin.msg("info-header").replace("{team}", team.getColoredName()));
        player.sendMessage(plugin.msg("info-owner").replace("{owner}", ownerName));
        String colorName = "unknown";
        // Reverse lookup from the stored color value to its name. The first matching key in the
        // map's iteration order wins, and "unknown" stays when the value is not in the map.
        for (Map.Entry<String, String> e : TeamPlugin.COLOR_MAP.entrySet()) {
            if (e.getValue().equals(team.getColor())) {
                colorName = e.getKey();
                break;
            }
        }
        player.sendMessage(plugin.msg("info-color").replace("{color}", team.getColor()).replace("{name}", colorName));
        // The status is itself a looked-up message, status-yes or status-no, placed into
        // info-invite.
        player.sendMessage(plugin.msg("info-invite").replace("{status}", plugin.msg(team.isMembersCanInvite() ? "status-yes" : "status-no")));
        player.sendMessage(plugin.msg("info-members").replace("{count}", String.valueOf(team.size())));
        player.sendMessage(plugin.msg("menu-line-double"));
    }

    public void handleMembers(Player player, String[] args) {
        Team team = args.length >= 2 ? teamManager.getTeam(args[1]) : teamManager.getPlayerTeam(player.getUniqueId());
        if (team == null) {
            player.sendMessage(args.length >= 2 ? plugin.msg("team-not-found") : plugin.msg("not-in-team"));
            return;
        }
        player.sendMessage(plugin.msg("menu-line-double"));
        player.sendMessage(plugin.msg("members-header").replace("{team}", team.getColoredName()));
        for (UUID m : team.getMembers()) {
            // The name falls back from the online player, to the server's offline record, to the
            // first 8 characters of the UUID. For example, 123e4567-e89b-12d3-a456-426614174000
            // shows as 123e4567.
            Player online = plugin.getServer().getPlayer(m);
            String name = online != null ? online.getName() : plugin.getServer().getOfflinePlayer(m).getName();
            if (name == null) {
                name = m.toString().substring(0, 8);
            }
            // Green dot for online members and dark gray for offline, using & color codes.
            String status = online != null ? "&a● " : "&8● ";
            // Owner is tested before admin, so an owner who is also listed as an admin shows only
            // the owner role.
            String role = team.isOwner(m) ? plugin.msg("role-owner") : (team.isAdmin(m) ? plugin.msg("role-admin") : plugin.msg("role-member"));
            player.sendMessage(plugin.msg("members-entry").replace("{status}", status).replace("{role}", role).replace("{player}", name));
        }
        player.sendMessage(plugin.msg("menu-line-double"));
    }

    private boolean isValidTeamName(String name) {
        // Runs after the character regex, so only underscore placement is left to check: _red,
        // red_ and re__d fail while red_team passes.
        if (name.startsWith("_") || name.endsWith("_") || name.contains("__")) return false;
        if (name.matches("^_+$")) return false;
        String lc = name.toLowerCase();
        for (String p :
                new String[]{"fuck", "shit", "bitch", "nigger", "nigga", "penis", "pussy", "dick"}) {
            if (lc.contains(p)) {
                return false;
            }
        }
        return true;
    }
}
