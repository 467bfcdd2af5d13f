// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit.event;

/** Handlers run from LOWEST to HIGHEST. */
public enum EventPriority { LOWEST, NORMAL, HIGHEST }
