// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit;

public class World {
    private final String name;

    public World(String name) { this.name = name; }
    public String getName() { return name; }
}
