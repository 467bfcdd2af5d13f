// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.TabCompleter;

public interface Plugin extends CommandExecutor, TabCompleter {
    String getName();
    Server getServer();
    File getDataFolder();
    Logger getLogger();
    boolean isEnabled();
}
