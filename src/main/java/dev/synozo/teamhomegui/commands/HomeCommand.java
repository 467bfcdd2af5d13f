/*
 * Handles three player commands: home and sethome both open the home GUI through the plugin's menu
 * manager, and delhome hands the first argument to a HomeHandler. Tab completion for all three
 * suggests the sender's own home names, read from the HomeManager. Non-player senders get a
 * message and no further action.
 */
package dev.synozo.teamhomegui.commands;

import dev.synozo.teamhomegui.TeamPlugin;
import dev.synozo.teamhomegui.handlers.HomeHandler;
import dev.synozo.teamhomegui.managers.HomeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class HomeCommand implements CommandExecutor, TabCompleter {

    private final TeamPlugin plugin;
    private final HomeManager hm;
    private final HomeHandler homeHandler;
    private static final Set<String> RESERVED_HOME_NAMES = new HashSet<>(Arrays.asList("cooldown"));
    private static final String HOME_NAME_PATTERN = "^[a-zA-Z0-9_]{1,16}$";

    public HomeCommand(TeamPlugin plugin) {
        this.plugin      = plugin;
        this.hm          = plugin.getHomeManager();
        // A HomeHandler is built here for this executor rather than fetched from the plugin.
        this.homeHandler = new HomeHandler(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and command-block senders are turned away before the cast; returning true keeps
        // Bukkit from printing the command's usage text.
        if (!(sender instanceof Player)) {
            sender.sendMessage(plugin.msg("player-only"));
            return true;
        }
        Player player = (Player) sender;

        if (command.getName().equalsIgnoreCase("home")) {
            plugin.getMenuManager().openHomeGUI(player);
            return true;
        }

        // sethome takes no arguments here and opens the same GUI as home.
        if (command.getName().equalsIgnoreCase("sethome")) {
            plugin.getMenuManager().openHomeGUI(player);
            return true;
        }

        if (command.getName().equalsIgnoreCase("delhome")) {
            if (args.length == 0) {
                player.sendMessage(plugin.msg("usage-delhome"));
                return true;
            }
            // Only the first argument is passed on, in a one-element array, so "/delhome base
            // extra" forwards just {"base"}.
            homeHandler.handlePlayerDelHome(player, new String[]{args[0]});
            return true;
        }

        // Reached only for a command name other than the three above, which makes Bukkit show the
        // usage text.
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Returning null lets Bukkit fall back to its default completion of online player names.
        if (!(sender instanceof Player)) return null;

        if (command.getName().equalsIgnoreCase("home") || command.getName().equalsIgnoreCase("sethome")
                || command.getName().equalsIgnoreCase("delhome")) {
            if (args.length == 1) {
                List<String> suggestions = new ArrayList<>();
                for (String homeName : hm.getHomeNames(((Player) sender).getUniqueId())) {
                    // Only the typed text is lowercased before the prefix test, so typing "Ba"
                    // matches a stored "base".
                    if (homeName.startsWith(args[0].toLowerCase())) {
                        suggestions.add(homeName);
                    }
                }
                return suggestions;
            }
        }
        return null;
    }
}
