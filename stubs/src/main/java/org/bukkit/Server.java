// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    Player getPlayer(UUID id);
    /** An online player whose name equals the given one, ignoring case. */
    Player getPlayer(String name);
    Collection<? extends Player> getOnlinePlayers();
    OfflinePlayer getOfflinePlayer(UUID id);
    /** The world of that name, made on first use. */
    World getWorld(String name);
    Inventory createInventory(InventoryHolder owner, int size, String title);
    ConsoleCommandSender getConsoleSender();
    PluginManager getPluginManager();
    ServicesManager getServicesManager();
    BukkitScheduler getScheduler();
}
