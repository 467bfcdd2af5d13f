/*
 * Starts the plugin by making sure config.yml and home-config.yml exist in the data folder and
 * loading both, then building the managers and services that share this instance, binding the team
 * and home commands to their executors and registering the listeners. The PlaceholderAPI expansion
 * is registered only when PlaceholderAPI is loaded. Other classes reach the managers and both
 * configs through the getters, and use color, msg and broadcastToTeam for player output. On
 * disable the team and home managers are saved.
 */
package dev.synozo.teamhomegui;

import dev.synozo.teamhomegui.commands.HomeCommand;
import dev.synozo.teamhomegui.commands.TeamCommand;
import dev.synozo.teamhomegui.integrations.TeamExpansion;
import dev.synozo.teamhomegui.listeners.EssentialsInterceptListener;
import dev.synozo.teamhomegui.listeners.MenuListener;
import dev.synozo.teamhomegui.listeners.TeamChatListener;
import dev.synozo.teamhomegui.listeners.WarmupListener;
import dev.synozo.teamhomegui.managers.CooldownManager;
import dev.synozo.teamhomegui.managers.HomeManager;
import dev.synozo.teamhomegui.managers.MenuManager;
import dev.synozo.teamhomegui.managers.TeamManager;
import dev.synozo.teamhomegui.models.Team;
import dev.synozo.teamhomegui.services.HomeService;
import dev.synozo.teamhomegui.utils.EconomyManager;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Entry point: loads config.yml (the team config) and home-config.yml, creates the managers and
 * registers the commands, listeners and the PlaceholderAPI expansion.
 */
public class TeamPlugin extends JavaPlugin {

    /** Chat colour names to their '&' codes, in chat colour order. */
    public static final Map<String, String> COLOR_MAP;

    static {
        // A LinkedHashMap keeps the names in insertion order, so anything listing the keys gets
        // them in chat colour order.
        Map<String, String> colors = new LinkedHashMap<>();
        // The position of each name is its colour code, so the order of this array must not
        // change.
        String[] names = {"black", "dark_blue", "dark_green", "dark_aqua", "dark_red", "dark_purple", "gold", "gray",
                "dark_gray", "blue", "green", "aqua", "red", "light_purple", "yellow", "white"};
        // The index becomes a lower-case hex digit: "gold" at index 6 gives "&6", and "yellow" at
        // index 14 gives "&e".
        for (int i = 0; i < names.length; i++) colors.put(names[i], "&" + Integer.toHexString(i));
        COLOR_MAP = Collections.unmodifiableMap(colors);
    }

    /**
     * Holds home-config.yml, loaded by hand in onEnable, while getConfig covers config.yml.
     */
    private FileConfiguration homeConfig;
    private HomeManager homeManager;
    private TeamManager teamManager;
    private CooldownManager cooldownManager;
    private EconomyManager economyManager;
    private HomeService homeService;
    private MenuManager menuManager;
    private WarmupListener warmupListener;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when no file exists, so edits on disk are kept.
        saveDefaultConfig();
        File homeFile = new File(getDataFolder(), "home-config.yml");
        // The exists check keeps an edited home-config.yml from being replaced by the bundled
        // copy.
        if (!homeFile.exists()) saveResource("home-config.yml", false);
        homeConfig = YamlConfiguration.loadConfiguration(homeFile);

        // Construction order matters: CooldownManager reads homeConfig, so it has to be loaded
        // first, and HomeService takes the home and cooldown managers already built.
        homeManager     = new HomeManager(this);
        teamManager     = new TeamManager(this);
        cooldownManager = new CooldownManager(homeConfig, getTeamConfig());
        economyManager  = new EconomyManager(this);
        homeService     = new HomeService(this, homeManager, cooldownManager);
        menuManager     = new MenuManager(this);
        // The warmup listener is kept in a field because it is registered below and also handed
        // out by getWarmupListener.
        warmupListener  = new WarmupListener(this);

        TeamCommand teamCommand = new TeamCommand(this);
        // getCommand returns null for a command missing from plugin.yml, and setExecutor would
        // then throw, so "team" must be declared there.
        PluginCommand team = getCommand("team");
        team.setExecutor(teamCommand);
        team.setTabCompleter(teamCommand);
        HomeCommand homeCommand = new HomeCommand(this);
        // One HomeCommand instance handles all three commands and their tab completion.
        for (String name : List.of("home", "sethome", "delhome")) {
            getCommand(name).setExecutor(homeCommand);
            getCommand(name).setTabCompleter(homeCommand);
        }

        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new MenuListener(this), this);
        pm.registerEvents(warmupListener, this);
        pm.registerEvents(new EssentialsInterceptListener(this), this);
        pm.registerEvents(new TeamChatListener(this), this);
        if (pm.getPlugin("PlaceholderAPI") != null) new TeamExpansion(this).register();
    }

    @Override
    public void onDisable() {
        // onDisable also runs when onEnable stopped early, so either manager may still be null.
        if (teamManager != null) teamManager.save();
        if (homeManager != null) homeManager.save();
    }

    public static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /** The coloured text of messages.KEY in config.yml, or the key itself when it is missing. */
    public String msg(String key) {
        // msg("no-team") returns the coloured messages.no-team text, or the literal "no-team" when
        // that key is missing.
        return color(getTeamConfig().getString("messages." + key, key));
    }

    /** Sends to every online member; exclude may be null or hold nulls. */
    public void broadcastToTeam(Team team, String message, UUID... exclude) {
        // A null array counts as no exclusions; Arrays.asList tolerates null elements and contains
        // simply never matches them.
        List<UUID> skipped = exclude == null ? List.of() : Arrays.asList(exclude);
        for (UUID member : team.getMembers()) {
            Player online = getServer().getPlayer(member);
            // getPlayer returns null for offline members, so they are skipped.
            if (online != null && !skipped.contains(member)) online.sendMessage(message);
        }
    }

    /**
     * The team config is the plugin's standard config.yml.
     */
    public FileConfiguration getTeamConfig()      { return getConfig(); }
    public FileConfiguration getHomeConfig()      { return homeConfig; }
    public HomeManager getHomeManager()           { return homeManager; }
    public TeamManager getTeamManager()           { return teamManager; }
    public CooldownManager getCooldownManager()   { return cooldownManager; }
    public EconomyManager getEconomyManager()     { return economyManager; }
    public HomeService getHomeService()           { return homeService; }
    public MenuManager getMenuManager()           { return menuManager; }
    public WarmupListener getWarmupListener()     { return warmupListener; }
}
