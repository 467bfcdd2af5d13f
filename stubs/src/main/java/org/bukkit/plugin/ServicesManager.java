// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit.plugin;

public interface ServicesManager {
    /** The provider registered for that service, or null. */
    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
