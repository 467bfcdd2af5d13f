package dev.synozo.teamhomegui.handlers;

import dev.synozo.teamhomegui.TeamPlugin;
import dev.synozo.teamhomegui.managers.TeamManager;
import dev.synozo.teamhomegui.models.Team;

import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Handles team chat and team messaging commands.
 * Allows players to communicate within their team.
 *
 */
public class ChatHandler {
    
    private final TeamPlugin plugin;
    private final TeamManager teamManager;
    
    public ChatHandler(TeamPlugin plugin) {
        this.plugin = plugin;
        this.teamManager = plugin.getTeamManager();
    }
    
    /**
     * Handles the team chat command.
     * Enables or disables team chat mode.
     * 
     * @param player The player using the command
     * @param args The command arguments
     */
    public void handleTeamChat(Player player, String[] args) {
        // args[1] must be "enable" or "disable"; anything else shows usage.
        if (args.length < 2) {
            player.sendMessage(plugin.msg("chat-usage"));
            return;
        }
        // Being in a team is required for both enable and disable, so a player with no team cannot
        // change the mode here.
        Team team = teamManager.getPlayerTeam(player.getUniqueId());
        if (team == null) {
            player.sendMessage(plugin.msg("not-in-team"));
            return;
        }
        
        switch (args[1].toLowerCase()) {
            case "enable" -> enableTeamChat(player);
            case "disable" -> disableTeamChat(player);
            default -> player.sendMessage(plugin.msg("chat-usage"));
        }
    }
    
    /**
     * Handles the command for sending team messages.
     * Sends a message to all team members without enabling team chat mode.
     * 
     * @param player The player using the command
     * @param args The command arguments
     */
    public void handleTeamMessage(Player player, String[] args) {
        if (args.length < 2) {
            player.sendMessage(plugin.msg("msg-usage"));
            return;
        }
        Team team = teamManager.getPlayerTeam(player.getUniqueId());
        if (team == null) {
            player.sendMessage(plugin.msg("not-in-team"));
            return;
        }
        
        // Build message from all arguments starting from index 1
        StringBuilder message = new StringBuilder();
        // Words from args[1] onward are joined by single spaces, so ["msg", "hi", "all"] becomes
        // "hi all" and extra spacing is lost.
        for (int i = 1; i < args.length; i++) {
            if (i > 1) message.append(" ");
            message.append(args[i]);
        }
        
        String chatFormat = plugin.getTeamConfig().getString("settings.chat-format", "&8[TC]&r [{team}&r] &7{player}&r: {message}");
        // Colour translation runs after substitution, so & codes in the player's text and the team
        // name are translated too.
        String formattedMessage = TeamPlugin.color(chatFormat
                .replace("{team}", team.getColoredName())
                .replace("{player}", player.getName())
                .replace("{message}", message.toString()));
        
        // Broadcast to all team members
        plugin.broadcastToTeam(team, formattedMessage, null);
    }
    
    /**
     * Enables team chat mode for a player.
     * When enabled, all chat messages are sent only to team members.
     * 
     * @param player The player to enable team chat for
     */
    private void enableTeamChat(Player player) {
        UUID playerId = player.getUniqueId();
        // An existing state is reported back rather than set again; disableTeamChat does the same.
        if (teamManager.isTeamChatEnabled(playerId)) {
            player.sendMessage(plugin.msg("chat-already-enabled"));
            return;
        }
        
        teamManager.setTeamChat(playerId, true);
        player.sendMessage(plugin.msg("team-chat-enabled"));
    }
    
    /**
     * Disables team chat mode for a player.
     * Restores normal global chat behavior.
     * 
     * @param player The player to disable team chat for
     */
    private void disableTeamChat(Player player) {
        UUID playerId = player.getUniqueId();
        if (!teamManager.isTeamChatEnabled(playerId)) {
            player.sendMessage(plugin.msg("chat-already-disabled"));
            return;
        }
        
        teamManager.setTeamChat(playerId, false);
        player.sendMessage(plugin.msg("team-chat-disabled"));
    }
    
    /**
     * Checks if a player has team chat mode enabled.
     * 
     * @param playerId The UUID of the player to check
     * @return true if team chat is enabled, false otherwise
     */
    public boolean isTeamChatEnabled(UUID playerId) {
        // Reads the same state that enableTeamChat and disableTeamChat write.
        return teamManager.isTeamChatEnabled(playerId);
    }
}
