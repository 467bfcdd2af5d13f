// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public synchronized BukkitTask runTaskAsynchronously(Plugin plugin) {
        if (task != null) throw new IllegalStateException("already scheduled");
        return task = Bukkit.getScheduler().runTaskAsynchronously(plugin, this);
    }

    public synchronized void cancel() {
        if (task == null) throw new IllegalStateException("not scheduled yet");
        task.cancel();
    }
}
