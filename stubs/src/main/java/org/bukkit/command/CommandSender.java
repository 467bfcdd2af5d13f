// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    String getName();
    boolean hasPermission(String permission);
}
