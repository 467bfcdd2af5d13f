// Stand-in for the PlaceholderAPI API, written for the console host (stubs/).
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();
    public abstract String getAuthor();
    public abstract String getVersion();
    public abstract boolean persist();
    /** The value of %identifier_params%, or null when params is not handled. */
    public abstract String onRequest(OfflinePlayer player, String params);

    public boolean register() { PlaceholderAPI.registerExpansion(this); return true; }
}
