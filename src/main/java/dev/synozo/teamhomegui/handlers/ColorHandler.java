package dev.synozo.teamhomegui.handlers;

import dev.synozo.teamhomegui.TeamPlugin;
import dev.synozo.teamhomegui.managers.TeamManager;
import dev.synozo.teamhomegui.models.Team;

import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

/**
 * Handles team color management including changing colors, validation, and application.
 * Provides both player and admin color modification capabilities.
 *
 */
public class ColorHandler {
    
    private final TeamPlugin plugin;
    private final TeamManager teamManager;
    
    public ColorHandler(TeamPlugin plugin) {
        this.plugin = plugin;
        this.teamManager = plugin.getTeamManager();
    }
    
    /**
     * Handles a player's team color change command.
     * Only the team owner may change the color.
     * 
     * @param player The player executing the command
     * @param args The command arguments
     */
    public void handleColorChange(Player player, String[] args) {
        if (args.length < 2) {
            sendColorUsage(player);
            return;
        }

        Team team = teamManager.getPlayerTeam(player.getUniqueId());
        if (team == null) {
            player.sendMessage(plugin.msg("not-in-team"));
            return;
        }

        // Only the owner passes; team admins are refused.
        if (!team.isOwner(player.getUniqueId())) {
            player.sendMessage(plugin.msg("color-no-permission"));
            return;
        }

        String color = args[1];
        changeTeamColor(player, team, color, false);
    }
    
    /**
     * Handles admin color change via admin settings command.
     * Used for administrative color management.
     * 
     * @param player The admin executing the command
     * @param team The team to modify
     * @param args The command arguments
     */
    public void handleAdminColorChange(Player player, Team team, String[] args) {
        // In the admin form the colour is the fourth argument, args[3].
        if (args.length < 4) {
            player.sendMessage(plugin.msg("usage-admin-settings"));
            return;
        }
        
        String color = args[3];
        changeTeamColor(player, team, color, true);
    }
    
    /**
     * Changes the team color to the specified color.
     * Validates the color name and applies it to the team.
     * 
     * @param player The player making the change
     * @param team The team to modify
     * @param color The color name to apply
     * @param isAdmin Whether this is an admin action
     */
    private void changeTeamColor(Player player, Team team, String color, boolean isAdmin) {
        // Input is lowercased before lookup, so "RED" and "red" both match; COLOR_MAP keys must be
        // lowercase to be found.
        if (!TeamPlugin.COLOR_MAP.containsKey(color.toLowerCase())) {
            String availableColors = TeamPlugin.COLOR_MAP.keySet().stream()
                .sorted()
                .collect(Collectors.joining(", "));
            player.sendMessage(plugin.msg("color-invalid")
                .replace("{colors}", availableColors));
            return;
        }

        // The stored value is the code from the map, not the name the player typed.
        String newColor = TeamPlugin.COLOR_MAP.get(color.toLowerCase());
        team.setColor(newColor);
        // The change is visible in memory at once; saving runs asynchronously.
        teamManager.saveAsync();
        
        player.sendMessage(plugin.msg("color-changed").replace("{color}", newColor));
        // Admin changes are announced as "Admin" to the whole team; a player's change excludes the
        // changer, who already got "color-changed".
        plugin.broadcastToTeam(team, plugin.msg("color-changed-broadcast")
            .replace("{player}", isAdmin ? "Admin" : player.getName())
            .replace("{color}", newColor), isAdmin ? null : player.getUniqueId());
    }
    
    /**
     * Sends color usage information to a player.
     * Shows available colors and command syntax.
     * 
     * @param player The player to send usage to
     */
    private void sendColorUsage(Player player) {
        player.sendMessage(plugin.msg("help-color"));
        String availableColors = TeamPlugin.COLOR_MAP.keySet().stream()
            .sorted()
            .collect(Collectors.joining(", "));
        player.sendMessage(TeamPlugin.color("&7Available colors: " + availableColors));
    }
    
    /**
     * Gets all available color names and their codes.
     * 
     * @return Map of color names to their color codes
     */
    public Map<String, String> getAvailableColors() {
        // Returns TeamPlugin.COLOR_MAP itself, so callers see the same instance.
        return TeamPlugin.COLOR_MAP;
    }
    
    /**
     * Checks if a color name is valid.
     * 
     * @param color The color name to validate
     * @return true if the color is valid, false otherwise
     */
    public boolean isValidColor(String color) {
        // A null name gives false here; call this before getColorCode, which lowercases without a
        // null check.
        return color != null && TeamPlugin.COLOR_MAP.containsKey(color.toLowerCase());
    }
    
    /**
     * Gets the color code for a given color name.
     * 
     * @param color The color name to get the code for
     * @return The color code, or null if not found
     */
    public String getColorCode(String color) {
        return TeamPlugin.COLOR_MAP.get(color.toLowerCase());
    }
}
