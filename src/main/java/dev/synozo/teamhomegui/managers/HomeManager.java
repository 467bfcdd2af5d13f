/*
 * Holds every player's named homes in memory and persists them to homes.yml in the plugin data
 * folder. The constructor loads the file once. Each setHome or delHome change then schedules an
 * asynchronous save that rewrites the whole homes section from the in-memory maps. Home names are
 * stored lower-cased, so lookups ignore case.
 */
package dev.synozo.teamhomegui.managers;

import dev.synozo.teamhomegui.TeamPlugin;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.scheduler.BukkitRunnable;

public class HomeManager {

    private final TeamPlugin plugin;
    // UUID -> { "home1" -> Location, "home2" -> Location, ... }
    private final Map<UUID, Map<String, Location>> playerHomes = new ConcurrentHashMap<>();
    private File dataFile;
    private FileConfiguration data;

    public HomeManager(TeamPlugin plugin) {
        this.plugin = plugin;
        load();
    }

    public void setHome(UUID uuid, String name, Location loc) {
        playerHomes
                .computeIfAbsent(uuid, k -> new ConcurrentHashMap<>())
                .put(name.toLowerCase(), loc);
        // Saves the whole data set in the background after every change, not just this player's
        // entry.
        saveAsync();
    }

    public Location getHome(UUID uuid, String name) {
        Map<String, Location> homes = playerHomes.get(uuid);
        return homes == null ? null : homes.get(name.toLowerCase());
    }

    public void delHome(UUID uuid, String name) {
        Map<String, Location> homes = playerHomes.get(uuid);
        if (homes != null) {
            // The player's map stays even when emptied; save then writes no keys for that UUID.
            homes.remove(name.toLowerCase());
            saveAsync();
        }
    }

    public Set<String> getHomeNames(UUID uuid) {
        Map<String, Location> homes = playerHomes.get(uuid);
        // Returns an unmodifiable copy, so callers can't change stored homes and later edits don't
        // affect it.
        return homes == null ? Set.of() : Set.copyOf(homes.keySet());
    }

    public int getHomeCount(UUID uuid) {
        Map<String, Location> homes = playerHomes.get(uuid);
        return homes == null ? 0 : homes.size();
    }

    private void load() {
        dataFile = new File(plugin.getDataFolder(), "homes.yml");
        // A missing file is created empty so the load below and later saves have a target; a
        // failure is only printed.
        if (!dataFile.exists()) {
            dataFile.getParentFile().mkdirs();
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        data = YamlConfiguration.loadConfiguration(dataFile);

        if (data.isConfigurationSection("homes")) {
            for (String uuidStr : data.getConfigurationSection("homes").getKeys(false)) {
                UUID uuid;
                // Keys that aren't valid UUIDs are skipped with a warning and never kept in
                // memory, so the next save drops them from the file.
                try {
                    uuid = UUID.fromString(uuidStr);
                } catch (IllegalArgumentException ex) {
                    plugin.getLogger().warning("Skipping homes entry – invalid UUID: " + uuidStr);
                    continue;
                }
                Map<String, Location> homes = new ConcurrentHashMap<>();
                if (data.isConfigurationSection("homes." + uuidStr)) {
                    for (String homeName : data.getConfigurationSection("homes." + uuidStr).getKeys(false)) {
                        if (homeName.equals("cooldown")) continue; // not a home entry
                        Location loc = data.getLocation("homes." + uuidStr + "." + homeName);
                        // Entries that don't read back as a Location are skipped rather than
                        // stored as null.
                        if (loc != null)
                            homes.put(homeName.toLowerCase(), loc);
                    }
                }
                // A UUID key with no subsection still gets an empty map.
                playerHomes.put(uuid, homes);
            }
        }
    }

    /**
     * Synchronized because each change schedules its own async save, so several can run at once;
     * iterating the concurrent maps here won't throw if homes change mid-save.
     */
    public synchronized void save() {
        if (data == null || dataFile == null) return;
        // Clear the homes section before rewriting to avoid ghost entries
        data.set("homes", null);
        for (Map.Entry<UUID, Map<String, Location>> entry : playerHomes.entrySet()) {
            String uuidStr = entry.getKey().toString();
            for (Map.Entry<String, Location> h : entry.getValue().entrySet()) {
                data.set("homes." + uuidStr + "." + h.getKey(), h.getValue());
            }
        }
        try {
            data.save(dataFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void saveAsync() {
        new BukkitRunnable() {
            @Override
            public void run() {
                save();
            }
        }.runTaskAsynchronously(plugin);
    }
}
