package dev.synozo.teamhomegui.handlers;

import dev.synozo.teamhomegui.TeamPlugin;
import dev.synozo.teamhomegui.managers.CooldownManager;
import dev.synozo.teamhomegui.managers.HomeManager;
import dev.synozo.teamhomegui.models.Team;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Handles personal home commands (teleport, set, delete) and team home teleport.
 *
 */
public class HomeHandler {

    private final TeamPlugin plugin;
    private final HomeManager homeManager;
    private final CooldownManager cooldownManager;

    public HomeHandler(TeamPlugin plugin) {
        this.plugin = plugin;
        this.homeManager = plugin.getHomeManager();
        this.cooldownManager = plugin.getCooldownManager();
    }

    /**
     * home [name] - Teleports to a personal home.
     *
     * @param player The player executing the command
     * @param args The command arguments
     */
    public void handlePlayerHome(Player player, String[] args) {
        // Personal home commands read the name from args[0]; with no argument the name is "home".
        String name = args.length > 0 ? args[0] : "home";
        if (!isValidHomeName(name)) { 
        	sendInvalidHomeName(player); 
        	return; 
        }
        	
        Location loc = homeManager.getHome(player.getUniqueId(), name);
        if (loc == null) { 
        	player.sendMessage(plugin.msg("player-home-not-found").replace("{name}", name)); 
        	return; 
        }
        
        // Check if world is disabled
        if (isWorldDisabled(loc.getWorld().getName())) {
            player.sendMessage(TeamPlugin.color(plugin.getHomeConfig().getString("messages.world-disabled", "&cYou cannot teleport to homes in this world.")));
            return;
        }
        
        // The cooldown starts here, before payment, so it is already running if the charge below
        // fails.
        if (!checkHomeCooldown(player)) return;
        
        // Payment is taken before the warmup; the teleport itself runs later in the callback.
        if (!plugin.getEconomyManager().chargeForTeleport(player)) return;
        
        // Teleport once the warmup completes
        plugin.getWarmupListener().startWarmup(player, () -> {
            // loc was looked up when the command ran, so a home changed during the warmup is not
            // used.
            player.teleport(loc);
            player.sendMessage(plugin.msg("player-home-teleported").replace("{name}", name));
        });
    }

    /**
     * sethome [name] - Sets a personal home at the player's location.
     *
     * @param player The player executing the command
     * @param args The command arguments
     */
    public void handlePlayerSetHome(Player player, String[] args) {
        String name = args.length > 0 ? args[0] : "home";
        if (!isValidHomeName(name)) { 
        	sendInvalidHomeName(player); 
        	return; 
        }
        
        // Overwriting an existing home skips the limit. With a limit of 2 and homes "home" and
        // "base", "/sethome base" still works.
        boolean homeExists = homeManager.getHome(player.getUniqueId(), name) != null;
        if (!homeExists) {
            int max = getPlayerMaxHomes(player);
            int currentCount = homeManager.getHomeCount(player.getUniqueId());
            if (currentCount >= max) {
                String msg = plugin.getHomeConfig().getString("messages.limit-reached", "&cYou have reached your limit of &e{limit} &chomes!");
                player.sendMessage(TeamPlugin.color(msg.replace("{limit}", String.valueOf(max))));
                return;
            }
        }
        
        // Charge for set home
        if (!plugin.getEconomyManager().chargeForSetHome(player)) return;
        
        // A clone is stored so the saved home does not follow the player's later movement.
        homeManager.setHome(player.getUniqueId(), name, player.getLocation().clone());
        String msg = plugin.getHomeConfig().getString("messages.sethome-success", "&aHome &f'{name}' &ahas been set to your current location!");
        player.sendMessage(TeamPlugin.color(msg.replace("{name}", name)));
    }

    /**
     * delhome &lt;name&gt; - Deletes a personal home.
     *
     * @param player The player executing the command
     * @param args The command arguments
     */
    public void handlePlayerDelHome(Player player, String[] args) {
        // Unlike home and sethome, delete has no default name and needs one explicitly.
        if (args.length < 1) { player.sendMessage(plugin.msg("usage-delhome")); return; }
        String name = args[0];
        if (!isValidHomeName(name)) { sendInvalidHomeName(player); return; }
        if (homeManager.getHome(player.getUniqueId(), name) == null) {
            String msg = plugin.getHomeConfig().getString("messages.home-not-found", "&cHome &f'{name}' &cnot found.");
            player.sendMessage(TeamPlugin.color(msg.replace("{name}", name)));
            return;
        }
        homeManager.delHome(player.getUniqueId(), name);
        String delMsg = plugin.getHomeConfig().getString("messages.delhome-success", "&aHome &f'{name}' &ahas been deleted.");
        player.sendMessage(TeamPlugin.color(delMsg.replace("{name}", name)));
    }

    /**
     * Teleports the player to their team's home.
     *
     * @param player The player executing the command
     */
    public void handleTeamHome(Player player) {
        Team team = plugin.getTeamManager().getPlayerTeam(player.getUniqueId());
        if (team == null)            { player.sendMessage(plugin.msg("not-in-team")); return; }
        if (team.getHome() == null)  { player.sendMessage(plugin.msg("home-not-set")); return; }
        
        // Check if world is disabled
        if (isWorldDisabled(team.getHome().getWorld().getName())) {
            player.sendMessage(TeamPlugin.color(plugin.getHomeConfig().getString("messages.world-disabled", "&cYou cannot teleport to homes in this world.")));
            return;
        }
        
        if (!checkHomeCooldown(player)) return;
        
        // Charge for teleport
        if (!plugin.getEconomyManager().chargeForTeleport(player)) return;
        
        // Teleport once the warmup completes
        plugin.getWarmupListener().startWarmup(player, () -> {
            // The home is read again when the warmup ends, so a team home moved in the meantime is
            // used.
            player.teleport(team.getHome());
            player.sendMessage(plugin.msg("home-teleported"));
        });
    }

    /**
     * Checks and then starts the cooldown; personal and team homes share this one cooldown.
     */
    private boolean checkHomeCooldown(Player player) {
        if (!cooldownManager.checkHomeCooldown(player)) return false;
        cooldownManager.setHomeCooldown(player);
        return true;
    }

    private boolean isValidHomeName(String name) {
        // Names are 1 to 16 letters, digits or underscores; "cooldown" is reserved in any case, so
        // "Cooldown" is rejected too.
        return name != null && name.matches("^[a-zA-Z0-9_]{1,16}$") && !name.equalsIgnoreCase("cooldown");
    }

    private void sendInvalidHomeName(Player player) {
        String msg = plugin.getHomeConfig().getString("messages.name-invalid", "&cHome name can only contain letters, numbers, and underscores (1-16 chars).");
        player.sendMessage(TeamPlugin.color(msg));
    }

    /**
     * Get the maximum number of homes a player can have based on permissions.
     * Checks permissions in order from highest to lowest.
     * 
     * @param player The player to check
     * @return The maximum number of homes allowed
     */
    private int getPlayerMaxHomes(Player player) {
        // Check permissions in order from highest to lowest
        if (player.hasPermission("teamplugin.homes.5")) return 5;
        // The highest granted permission wins: homes.3 plus homes.5 gives 5. Without these
        // permissions, default-max-homes applies, or 2 if absent.
        if (player.hasPermission("teamplugin.homes.4")) return 4;
        if (player.hasPermission("teamplugin.homes.3")) return 3;
        
        // Default from config
        return plugin.getHomeConfig().getInt("default-max-homes", 2);
    }
    
    /**
     * Check if teleportation to homes is disabled in the specified world
     * 
     * @param worldName The name of the world
     * @return true if teleportation is disabled in this world
     */
    private boolean isWorldDisabled(String worldName) {
        // Exact, case-sensitive world name match; a missing key gives an empty list, so no world
        // is disabled.
        return plugin.getHomeConfig().getStringList("disabled-worlds").contains(worldName);
    }
}
