// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();
    void setCancelled(boolean cancel);
}
