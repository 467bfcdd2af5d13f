// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    Plugin getPlugin(String name);
    /** Registers every public method of the listener that has @EventHandler (each takes one event). */
    void registerEvents(Listener listener, Plugin plugin);
}
