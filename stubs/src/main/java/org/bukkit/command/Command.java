// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit.command;

import java.util.List;

public abstract class Command {
    private final String name;
    private String usage = "";
    private List<String> aliases = List.of();

    protected Command(String name) { this.name = name; }

    public String getName() { return name; }
    public String getUsage() { return usage; }
    public Command setUsage(String usage) { this.usage = usage == null ? "" : usage; return this; }
    public List<String> getAliases() { return aliases; }
    public Command setAliases(List<String> aliases) { this.aliases = List.copyOf(aliases); return this; }
}
