// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
