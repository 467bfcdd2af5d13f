/*
 * Tracks per-player cooldown deadlines for home and team teleports, stored as epoch-millisecond
 * expiry times in two separate maps keyed by player UUID. The set methods record a deadline from
 * the configured seconds. The check methods compare that deadline with the current time and
 * message the player when it has not passed, and the remaining-time getters report the same gap
 * without messaging. Bypass permissions skip the check entirely, and clearing and cleanup remove
 * entries, so an absent key, read as 0, passes.
 */
package dev.synozo.teamhomegui.managers;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class CooldownManager {
    /**
     * Values are absolute expiry times in epoch milliseconds, not durations; a missing entry means
     * no cooldown.
     */
    private final ConcurrentHashMap<UUID, Long> homeCooldowns = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<UUID, Long> teamCooldowns = new ConcurrentHashMap<>();
    private final FileConfiguration homeConfig;
    private final FileConfiguration teamConfig;

    public CooldownManager(FileConfiguration homeConfig, FileConfiguration teamConfig) {
        this.homeConfig = homeConfig;
        this.teamConfig = teamConfig;
    }

    public boolean checkHomeCooldown(Player player) {
        if (player.hasPermission("teamplugin.home.nocooldown")) return true;
        
        long cooldownTime = homeCooldowns.getOrDefault(player.getUniqueId(), 0L);
        long currentTime = System.currentTimeMillis();
        
        if (cooldownTime > currentTime) {
            // Integer division truncates: 2,500 ms left shows as 2 seconds, and anything under
            // 1,000 ms shows as 0.
            int remainingSeconds = (int) ((cooldownTime - currentTime) / 1000);
            String message = homeConfig.getString("messages.cooldown", "&cPlease wait &e{time} &aseconds before teleporting again.");
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', message.replace("{time}", String.valueOf(remainingSeconds))));
            return false;
        }
        return true;
    }

    public boolean checkTeamCooldown(Player player) {
        if (player.hasPermission("teamplugin.team.nocooldown")) return true;
        
        long cooldownTime = teamCooldowns.getOrDefault(player.getUniqueId(), 0L);
        long currentTime = System.currentTimeMillis();
        
        if (cooldownTime > currentTime) {
            int remainingSeconds = (int) ((cooldownTime - currentTime) / 1000);
            String message = teamConfig.getString("messages.team-cooldown", "&cPlease wait &e{time} &aseconds before using team commands again.");
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', message.replace("{time}", String.valueOf(remainingSeconds))));
            return false;
        }
        return true;
    }

    public void setHomeCooldown(Player player) {
        // Reads the nested key first and falls back to the flat teleport-cooldown key, then to 3
        // seconds.
        int seconds = homeConfig.getInt("teleport.cooldown", homeConfig.getInt("teleport-cooldown", 3));
        // Zero or negative seconds stores nothing, so any earlier deadline stays and the next
        // check passes once it expires.
        if (seconds > 0) {
            // The 1000L literal forces long arithmetic, so a large configured value cannot
            // overflow int before the add; 5 seconds gives now + 5,000.
            long cooldownTime = System.currentTimeMillis() + (seconds * 1000L);
            homeCooldowns.put(player.getUniqueId(), cooldownTime);
        }
    }

    public void setTeamCooldown(Player player) {
        // Unlike the home cooldown, there is no flat-key fallback here.
        int seconds = teamConfig.getInt("teleport.cooldown", 3);
        if (seconds > 0) {
            long cooldownTime = System.currentTimeMillis() + (seconds * 1000L);
            teamCooldowns.put(player.getUniqueId(), cooldownTime);
        }
    }

    public void clearHomeCooldown(Player player) {
        homeCooldowns.remove(player.getUniqueId());
    }

    public void clearTeamCooldown(Player player) {
        teamCooldowns.remove(player.getUniqueId());
    }

    public void clearAllCooldowns(Player player) {
        UUID playerId = player.getUniqueId();
        homeCooldowns.remove(playerId);
        teamCooldowns.remove(playerId);
    }

    public void cleanupExpiredCooldowns() {
        long currentTime = System.currentTimeMillis();
        // Uses <= so an entry expiring exactly now is dropped, matching the strict > test in the
        // checks.
        homeCooldowns.entrySet().removeIf(entry -> entry.getValue() <= currentTime);
        teamCooldowns.entrySet().removeIf(entry -> entry.getValue() <= currentTime);
    }

    public int getRemainingHomeCooldown(Player player) {
        long cooldownTime = homeCooldowns.getOrDefault(player.getUniqueId(), 0L);
        long currentTime = System.currentTimeMillis();
        
        if (cooldownTime > currentTime) {
            return (int) ((cooldownTime - currentTime) / 1000);
        }
        return 0;
    }

    public int getRemainingTeamCooldown(Player player) {
        long cooldownTime = teamCooldowns.getOrDefault(player.getUniqueId(), 0L);
        long currentTime = System.currentTimeMillis();
        
        if (cooldownTime > currentTime) {
            return (int) ((cooldownTime - currentTime) / 1000);
        }
        return 0;
    }
}
