// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);
}
