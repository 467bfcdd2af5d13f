// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit.event;

public abstract class Event {}
