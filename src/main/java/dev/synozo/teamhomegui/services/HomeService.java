package dev.synozo.teamhomegui.services;

import dev.synozo.teamhomegui.TeamPlugin;
import dev.synozo.teamhomegui.managers.CooldownManager;
import dev.synozo.teamhomegui.managers.HomeManager;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

/**
 * Service for home-related operations.
 * Handles set, teleport and delete operations for player homes.
 */
public class HomeService {

    private final TeamPlugin plugin;
    private final HomeManager homeManager;
    private final CooldownManager cooldownManager;

    public HomeService(TeamPlugin plugin, HomeManager homeManager, CooldownManager cooldownManager) {
        this.plugin = plugin;
        this.homeManager = homeManager;
        this.cooldownManager = cooldownManager;
    }

    /**
     * Set a player's home at their current location.
     * Checks home limits and charges economy if configured.
     * 
     * @param player The player setting the home
     * @param homeName The name of the home
     */
    public void setHome(Player player, String homeName) {
        // canSetHome also charges the sethome fee when it returns true, so the save below must
        // follow it directly; nothing after the charge may reject the request.
        if (!canSetHome(player, homeName)) return;

        // The clone keeps the stored home separate from the Location object obtained here.
        homeManager.setHome(player.getUniqueId(), homeName, player.getLocation().clone());

        String msg = plugin.getHomeConfig().getString("messages.sethome-success", "&aSaved home &f{name}&a.")
                .replace("{name}", homeName);
        player.sendMessage(TeamPlugin.color(msg));
    }

    /**
     * Check if a player can set a home.
     * 
     * @param player The player
     * @param homeName The home name
     * @return true if allowed
     */
    private boolean canSetHome(Player player, String homeName) {
        // Validate home name
        if (!homeName.matches("^[a-zA-Z0-9_]{1,16}$") || homeName.equalsIgnoreCase("cooldown")) {
            String msg = plugin.getHomeConfig().getString("messages.sethome-invalid-name", "&cHome name may only contain letters, numbers, _ and -.");
            player.sendMessage(TeamPlugin.color(msg));
            return false;
        }

        // Check if home already exists (overwriting is always allowed)
        boolean homeExists = homeManager.getHome(player.getUniqueId(), homeName) != null;

        // Check home limit (only if this is a new home)
        if (!homeExists) {
            // The limit applies only to new names. With max 2 and two homes saved, re-setting an
            // existing name still passes, while a third name is refused.
            int currentCount = homeManager.getHomeCount(player.getUniqueId());
            int max = getPlayerMaxHomes(player);
            if (currentCount >= max) {
                String msg = plugin.getHomeConfig().getString("messages.sethome-limit", "&cYou have reached your home limit of &f{max}&c.")
                        .replace("{max}", String.valueOf(max));
                player.sendMessage(TeamPlugin.color(msg));
                return false;
            }
        }

        // Check economy
        if (!plugin.getEconomyManager().chargeForSetHome(player)) return false;

        return true;
    }

    /**
     * Teleport a player to their home.
     * Checks cooldown, world restrictions, and economy.
     * 
     * @param player The player teleporting
     * @param homeName The home name
     */
    public void teleportHome(Player player, String homeName) {
        Location loc = homeManager.getHome(player.getUniqueId(), homeName);
        if (loc == null) {
            String msg = plugin.getHomeConfig().getString("messages.home-not-found", "&cHome &f{name} &cnot found.")
                    .replace("{name}", homeName);
            player.sendMessage(TeamPlugin.color(msg));
            return;
        }

        // A null world means the saved world is no longer loaded. Such homes are refused before
        // any cooldown or fee is applied.
        if (loc.getWorld() == null) {
            player.sendMessage(TeamPlugin.color("&cThe world for this home no longer exists."));
            return;
        }

        // Check disabled worlds
        List<String> disabledWorldList = plugin.getHomeConfig().getStringList("disabled-worlds");
        if (!disabledWorldList.isEmpty() && loc.getWorld() != null) {
            for (String w : disabledWorldList) {
                // World names compare case-insensitively, and config entries are trimmed, so "
                // World_Nether " matches world_nether.
                if (loc.getWorld().getName().equalsIgnoreCase(w.trim())) {
                    player.sendMessage(TeamPlugin.color(plugin.getHomeConfig()
                            .getString("messages.home-world-disabled", "&cHomes are disabled in that world.")));
                    return;
                }
            }
        }

        // The cooldown is checked before charging, so a player still on cooldown pays nothing. It
        // is set only after payment succeeds.
        if (!cooldownManager.checkHomeCooldown(player)) return;

        // Charge teleport fee
        if (!plugin.getEconomyManager().chargeForTeleport(player)) return;

        // The cooldown starts when the warmup begins, not when the teleport actually happens.
        cooldownManager.setHomeCooldown(player);
        // The teleport runs later from the warmup callback, which captures loc.
        plugin.getWarmupListener().startWarmup(player,
                () -> player.teleport(loc));
    }

    /**
     * Delete a player's home.
     * 
     * @param player The player
     * @param homeName The home name
     */
    public void deleteHome(Player player, String homeName) {
        if (homeManager.getHome(player.getUniqueId(), homeName) == null) {
            String msg = plugin.getHomeConfig().getString("messages.home-not-found", "&cHome &f{name} &cnot found.")
                    .replace("{name}", homeName);
            player.sendMessage(TeamPlugin.color(msg));
            return;
        }

        homeManager.delHome(player.getUniqueId(), homeName);
        String msg = plugin.getHomeConfig().getString("messages.delhome-success", "&aDeleted home &f{name}&a.")
                .replace("{name}", homeName);
        player.sendMessage(TeamPlugin.color(msg));
    }

    /**
     * Get the maximum number of homes a player can have based on permissions.
     * 
     * @param player The player
     * @return Maximum homes allowed
     */
    public int getPlayerMaxHomes(Player player) {
        // The result is the highest of the configured default and every granted numeric
        // "teamplugin.homes.<n>" permission. Permissions can raise the limit but never lower it.
        // With default 2 and homes.5 plus homes.3, the result is 5.
        int max = plugin.getHomeConfig().getInt("default-max-homes", 2);
        for (PermissionAttachmentInfo pai : player.getEffectivePermissions()) {
            // Lowercasing makes the prefix match case-insensitive.
            String perm = pai.getPermission().toLowerCase();
            if (pai.getValue() && perm.startsWith("teamplugin.homes.")) {
                try {
                    int v = Integer.parseInt(perm.substring("teamplugin.homes.".length()));
                    if (v > max) max = v;
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return max;
    }
    
}
