// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {}
