// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
