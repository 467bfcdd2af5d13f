// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    boolean hasPermission(String permission);
}
