// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    /** Null asks for the default completion: the names of online players. */
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
