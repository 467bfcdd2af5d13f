// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;
import org.bukkit.Server;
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

    /** Takes what the host passed to prepare just before it made this plugin. */
    protected JavaPlugin() {
        Object[] next = NEXT.get();
        NEXT.remove();
        server = (Server) next[0];
        dataFolder = (File) next[2];
        @SuppressWarnings("unchecked") Map<String, Object> description = (Map<String, Object>) next[1];
        name = String.valueOf(description.get("name"));
        logger.setUseParentHandlers(false);
        if (description.get("commands") instanceof Map<?, ?> cmds) {
            for (Map.Entry<?, ?> e : cmds.entrySet()) {
                PluginCommand c = new PluginCommand(String.valueOf(e.getKey()));
                if (e.getValue() instanceof Map<?, ?> m && m.get("usage") != null) c.setUsage(String.valueOf(m.get("usage")));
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
    public Server getServer() { return server; }
    public File getDataFolder() { return dataFolder; }
    public Logger getLogger() { return logger; }

    /** A command from plugin.yml by name, ignoring case; null if it declares none such. */
    public PluginCommand getCommand(String name) { return commands.get(name.toLowerCase()); }

    /** config.yml of the data folder, loaded on first use. */
    public FileConfiguration getConfig() {
        if (config == null) config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        return config;
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) saveResource("config.yml", false);
    }

    /** Copies a resource of the plugin into the data folder (called only when the file is missing). */
    public void saveResource(String path, boolean replace) {
        File out = new File(dataFolder, path);
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath());
        } catch (IOException e) {
            logger.severe("Could not save " + out.getName() + " to " + out + ": " + e);
        }
    }
}
