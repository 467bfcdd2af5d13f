// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private static final ThreadLocal<Object[]> NEXT = new ThreadLocal<>();
    private final Server server;
    private final String name;
    private final File dataFolder;
    private final Logger logger = Logger.getAnonymousLogger();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private FileConfiguration config;
    private boolean enabled;

    /** Takes what the host passed to prepare just before it made this plugin. */
    protected JavaPlugin() {
        Object[] next = NEXT.get();
        if (next == null) throw new IllegalStateException("plugins are made by the host, after JavaPlugin.prepare");
        NEXT.remove();
        server = (Server) next[0];
        dataFolder = (File) next[2];
        @SuppressWarnings("unchecked") Map<String, Object> description = (Map<String, Object>) next[1];
        name = String.valueOf(description.get("name"));
        logger.setUseParentHandlers(false);
        if (description.get("commands") instanceof Map<?, ?> cmds) {
            for (Map.Entry<?, ?> e : cmds.entrySet()) {
                PluginCommand c = new PluginCommand(String.valueOf(e.getKey()), this);
                if (e.getValue() instanceof Map<?, ?> m) {
                    if (m.get("usage") != null) c.setUsage(String.valueOf(m.get("usage")));
                    Object a = m.get("aliases");
                    if (a instanceof List<?> l) c.setAliases(l.stream().map(String::valueOf).toList());
                    else if (a != null) c.setAliases(List.of(String.valueOf(a)));
                }
                commands.put(c.getName().toLowerCase(), c);
            }
        }
    }

    /** For the host: the next JavaPlugin made on this thread gets this server, plugin.yml content and data folder. */
    public static void prepare(Server server, Map<String, Object> description, File dataFolder) {
        NEXT.set(new Object[]{server, description, dataFolder});
    }

    public void onEnable() {}
    public void onDisable() {}

    @Override public String getName() { return name; }
    @Override public Server getServer() { return server; }
    @Override public File getDataFolder() { return dataFolder; }
    @Override public Logger getLogger() { return logger; }
    @Override public boolean isEnabled() { return enabled; }

    /** For the host: enables (onEnable) or disables (onDisable) the plugin. */
    public final void setEnabled(boolean enable) {
        if (enabled == enable) return;
        enabled = enable;
        if (enable) onEnable(); else onDisable();
    }

    /** A command from plugin.yml, by name or alias, ignoring case; null if it declares none such. */
    public PluginCommand getCommand(String name) {
        PluginCommand c = commands.get(name.toLowerCase());
        if (c != null) return c;
        for (PluginCommand p : commands.values()) {
            if (p.getAliases().stream().anyMatch(name::equalsIgnoreCase)) return p;
        }
        return null;
    }

    @Override public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
    @Override public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) { return null; }

    /** config.yml of the data folder, loaded on first use. */
    public FileConfiguration getConfig() {
        if (config == null) config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        return config;
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) saveResource("config.yml", false);
    }

    /** Copies a resource of the plugin into the data folder; an existing file is kept unless replace is set. */
    public void saveResource(String path, boolean replace) {
        File out = new File(dataFolder, path);
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path.replace('\\', '/'))) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
            if (out.exists() && !replace) return;
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.severe("Could not save " + out.getName() + " to " + out + ": " + e);
        }
    }
}
