// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit;

public interface World {
    String getName();
}
