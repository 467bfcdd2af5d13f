/*
 * Dispatches the /team subcommands. The first argument picks a branch: most branches forward to
 * TeamHandler, HomeHandler, SettingsHandler or AdminHandler, while list, chat, color, msg, menu
 * and sethome are handled or reshaped in this class. Text comes from plugin.msg keys, and team
 * state is read and changed through TeamManager. Tab completion follows the same subcommand tree
 * by argument position: subcommand names first, then values for each subcommand, then settings
 * options and admin targets, down to the fifth word.
 */
package dev.synozo.teamhomegui.commands;

import dev.synozo.teamhomegui.TeamPlugin;
import dev.synozo.teamhomegui.handlers.AdminHandler;
import dev.synozo.teamhomegui.handlers.HomeHandler;
import dev.synozo.teamhomegui.handlers.SettingsHandler;
import dev.synozo.teamhomegui.handlers.TeamHandler;
import dev.synozo.teamhomegui.managers.HomeManager;
import dev.synozo.teamhomegui.managers.TeamManager;
import dev.synozo.teamhomegui.models.Team;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class TeamCommand implements CommandExecutor, TabCompleter {

    private final TeamPlugin    plugin;
    private final TeamManager   tm;
    private final HomeManager   hm;
    private final TeamHandler   teamHandler;
    private final HomeHandler   homeHandler;
    private final SettingsHandler settingsHandler;
    private final AdminHandler  adminHandler;

    private static final Set<String> RESERVED_HOME_NAMES =
            new HashSet<>(Arrays.asList("cooldown"));
    private static final String HOME_NAME_PATTERN = "^[a-zA-Z0-9_]{1,16}$";
    private static final String LINE_DOUBLE = "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550";
    private static final String LINE_SINGLE = "\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500";

    /**
     * The managers are read once here, so the plugin must have created them before this executor
     * is built. Each handler gets its own instance, made once per TeamCommand.
     */
    public TeamCommand(TeamPlugin plugin) {
        this.plugin          = plugin;
        this.tm              = plugin.getTeamManager();
        this.hm              = plugin.getHomeManager();
        this.teamHandler     = new TeamHandler(plugin);
        this.homeHandler     = new HomeHandler(plugin);
        this.settingsHandler = new SettingsHandler(plugin);
        this.adminHandler    = new AdminHandler(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Non-players are rejected before the cast; every path returns true so Bukkit never prints
        // the usage text.
        if (!(sender instanceof Player)) { sender.sendMessage(plugin.msg("only-players")); return true; }
        Player player = (Player) sender;
        // A bare "/team" shows the help list.
        if (args.length == 0) { sendHelp(player); return true; }

        // Subcommands match without regard to case, and any unknown word falls through to the help
        // list.
        switch (args[0].toLowerCase()) {
            case "create"   -> teamHandler.handleCreate(player, args);
            case "invite"   -> teamHandler.handleInvite(player, args);
            case "leave"    -> teamHandler.handleLeave(player);
            case "kick"     -> teamHandler.handleKick(player, args);
            case "info"     -> handleInfo(player, args);
            case "settings" -> settingsHandler.handleSettings(player, args);
            case "chat"     -> handleChat(player, args);
            case "color"    -> handleColor(player, args);
            case "msg"      -> handleMsg(player, args);
            case "members"  -> handleMembers(player, args);
            case "list"     -> handleList(player, args);
            case "menu"     -> handleMenu(player);
            // Setting the team home is done in this class, while teleporting to it goes through
            // HomeHandler.
            case "sethome"  -> handleTeamSetHome(player);
            case "home"     -> homeHandler.handleTeamHome(player);
            // The admin permission is checked in handleAdmin before AdminHandler sees the
            // arguments.
            case "admin"    -> handleAdmin(player, args);
            default         -> sendHelp(player);
        }
        return true;
    }

    private void handleList(Player player, String[] args) {
        // Copied into a list so pages can be cut by index; the order is whatever getAllTeams
        // yields.
        List<Team> teams = new ArrayList<>(tm.getAllTeams());
        // Returning here on an empty list also keeps maxPages from being 0 further down.
        if (teams.isEmpty()) {
            player.sendMessage(plugin.msg("team-list-empty"));
            return;
        }
        int page = 1;
        if (args.length >= 2) {
            // A page that is not a number leaves the default of 1.
            try { page = Integer.parseInt(args[1]); } catch (NumberFormatException ignored) {}
        }
        int perPage = 8;
        // Worked example: 17 teams at 8 per page gives ceil(2.125) = 3 pages.
        int maxPages = (int) Math.ceil(teams.size() / (double) perPage);
        // Clamping keeps the page within 1..maxPages, so "0" shows page 1 and "9" with 3 pages
        // shows page 3.
        if (page < 1) page = 1;
        if (page > maxPages) page = maxPages;

        player.sendMessage(plugin.msg("menu-line-double"));
        player.sendMessage(plugin.msg("list-header")
                .replace("{page}", String.valueOf(page))
                .replace("{max}", String.valueOf(maxPages)));
        // For page 3 of 17 teams, start is 16 and end is min(24, 17) = 17, so one entry is listed.
        int start = (page - 1) * perPage;
        int end   = Math.min(start + perPage, teams.size());
        for (int i = start; i < end; i++) {
            Team t = teams.get(i);
            player.sendMessage(plugin.msg("list-entry")
                    .replace("{team}",  t.getColoredName())
                    .replace("{count}", String.valueOf(t.size())));
        }
        player.sendMessage(plugin.msg("menu-line-double"));
    }

    private void handleMenu(Player player) {
        plugin.getMenuManager().openMainMenu(player);
    }

    private void handleChat(Player player, String[] args) {
        Team team = tm.getPlayerTeam(player.getUniqueId());
        if (team == null) { player.sendMessage(plugin.msg("not-in-team")); return; }
        // With no second argument, the player's current team-chat toggle is reported and left
        // unchanged.
        if (args.length < 2) {
            boolean on = tm.isTeamChatEnabled(player.getUniqueId());
            String status = on ? plugin.msg("chat-enabled") : plugin.msg("chat-disabled");
            player.sendMessage(plugin.msg("chat-status").replace("{status}", status));
            return;
        }
        // Only "enable" or "disable" (any case) changes the toggle; any other word prints the
        // usage and changes nothing.
        boolean enable = args[1].equalsIgnoreCase("enable");
        boolean disable = args[1].equalsIgnoreCase("disable");
        if (!enable && !disable) { player.sendMessage(plugin.msg("chat-usage")); return; }
        tm.setTeamChat(player.getUniqueId(), enable);
        player.sendMessage(enable ? plugin.msg("team-chat-enabled") : plugin.msg("team-chat-disabled"));
    }

    private void handleColor(Player player, String[] args) {
        Team team = tm.getPlayerTeam(player.getUniqueId());
        if (team == null) { player.sendMessage(plugin.msg("not-in-team")); return; }
        // Only the team owner may change the colour through this shortcut.
        if (!team.isOwner(player.getUniqueId())) {
            player.sendMessage(plugin.msg("color-no-permission")); return;
        }
        // Rebuilds the arguments as a settings call, one slot longer: ["color", "red"] becomes
        // ["settings", "color", "red"], and a bare ["color"] becomes ["settings", "color"].
        String[] relayed = new String[args.length + 1];
        relayed[0] = "settings"; relayed[1] = "color";
        if (args.length > 1) System.arraycopy(args, 1, relayed, 2, args.length - 1);
        settingsHandler.handleSettings(player, relayed);
    }

    private void handleMsg(Player player, String[] args) {
        Team team = tm.getPlayerTeam(player.getUniqueId());
        if (team == null) { player.sendMessage(plugin.msg("not-in-team")); return; }
        if (args.length < 2) { player.sendMessage(plugin.msg("msg-usage")); return; }
        StringBuilder sb = new StringBuilder();
        // Joins every word after "msg" with single spaces, so ["msg", "hi", "all"] yields "hi
        // all".
        for (int i = 1; i < args.length; i++) {
            if (i > 1) sb.append(" ");
            sb.append(args[i]);
        }
        String message = sb.toString();

        // The format comes from config, with a built-in default if the key is missing.
        String format = plugin.getTeamConfig().getString("settings.chat-format", "&8[TC]&r [{team}&r] &7{player}&r: {message}");
        // The message is substituted last, so a "{team}" or "{player}" typed by the player stays
        // literal text.
        String formatted = format
                .replace("{team}",    team.getColoredName())
                .replace("{player}",  player.getName())
                .replace("{message}", message);
        // The whole formatted string, including the player's own text, is passed through
        // TeamPlugin.color.
        String out = TeamPlugin.color(formatted);
        // Only members online now receive it, since Bukkit.getPlayer returns null for offline
        // ones; the console always gets a copy.
        for (UUID m : team.getMembers()) {
            Player p = Bukkit.getPlayer(m);
            if (p != null) p.sendMessage(out);
        }
        plugin.getServer().getConsoleSender().sendMessage(out);
    }

    private void handleAdmin(Player player, String[] args) {
        // Players without teamplugin.admin get a message and never reach AdminHandler.
        if (!player.hasPermission("teamplugin.admin")) {
            player.sendMessage(plugin.msg("no-permission")); return;
        }
        adminHandler.handleAdmin(player, args);
    }

    private void handleInfo(Player player, String[] args) {
        teamHandler.handleInfo(player, args);
    }

    private void handleMembers(Player player, String[] args) {
        teamHandler.handleMembers(player, args);
    }

    private void sendHelp(Player player) {
        // The help entries sit between two menu-line-double separators.
        player.sendMessage(plugin.msg("menu-line-double"));
        player.sendMessage(plugin.msg("help-header"));
        player.sendMessage(plugin.msg("help-create"));
        player.sendMessage(plugin.msg("help-invite"));
        player.sendMessage(plugin.msg("help-msg"));
        player.sendMessage(plugin.msg("help-chat"));
        player.sendMessage(plugin.msg("help-list"));
        player.sendMessage(plugin.msg("help-sethome"));
        player.sendMessage(plugin.msg("help-home"));
        player.sendMessage(plugin.msg("help-info"));
        player.sendMessage(plugin.msg("help-members"));
        player.sendMessage(plugin.msg("help-settings"));
        player.sendMessage(plugin.msg("help-kick"));
        player.sendMessage(plugin.msg("help-color"));
        player.sendMessage(plugin.msg("help-leave"));
        player.sendMessage(plugin.msg("menu-line-double"));
    }

    private void sendAdminHelp(Player player) {
        player.sendMessage(plugin.msg("menu-line-double"));
        player.sendMessage(plugin.msg("admin-help-header"));
        player.sendMessage(plugin.msg("admin-help-create"));
        player.sendMessage(plugin.msg("admin-help-add"));
        player.sendMessage(plugin.msg("admin-help-ban"));
        player.sendMessage(plugin.msg("admin-help-manage"));
        player.sendMessage(plugin.msg("admin-help-remove"));
        player.sendMessage(plugin.msg("admin-help-settings"));
        player.sendMessage(plugin.msg("menu-line-double"));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        // Starts with an empty list instead of null, so positions with no match never fall back to
        // Bukkit's player-name completion.
        List<String> c = new ArrayList<>();
        if (!(sender instanceof Player)) return c;
        Player player = (Player) sender;

        // The array length counts the word being typed, so length 1 means the subcommand itself is
        // being typed.
        if (args.length == 1) {
            for (String s : Arrays.asList("create","invite","msg","chat","info","members","settings","kick","color","leave","admin","list","sethome","home"))
                if (s.startsWith(args[0].toLowerCase())) c.add(s);
        } else if (args.length == 2) {
            switch (args[0].toLowerCase()) {
                case "list" -> {
                    int totalTeams = tm.getAllTeams().size();
                    // Forcing at least one page means "1" is still offered when there are no
                    // teams; 9 teams gives "1" and "2".
                    int maxPages   = (int) Math.ceil(totalTeams / 8.0);
                    if (maxPages == 0) maxPages = 1;
                    for (int i = 1; i <= maxPages; i++) {
                        if (String.valueOf(i).startsWith(args[1].toLowerCase())) c.add(String.valueOf(i));
                    }
                }
                case "invite" -> {
                    // "accept" and "deny" are offered only while the player has a pending invite;
                    // other online players are listed either way.
                    if (tm.getPendingInvite(player.getUniqueId()) != null) {
                        for (String s : Arrays.asList("accept","deny"))
                            if (s.startsWith(args[1].toLowerCase())) c.add(s);
                    }
                    for (Player p : Bukkit.getOnlinePlayers())
                        if (!p.equals(player) && p.getName().toLowerCase().startsWith(args[1].toLowerCase()))
                            c.add(p.getName());
                }
                // Both sethome and home list the player's personal home names from HomeManager.
                case "sethome", "home" -> {
                    for (String homeName : plugin.getHomeManager().getHomeNames(player.getUniqueId()))
                        if (homeName.toLowerCase().startsWith(args[1].toLowerCase())) c.add(homeName);
                }
                case "kick" -> {
                    // Only teammates who are online, other than the player, are offered as kick
                    // targets.
                    Team t = tm.getPlayerTeam(player.getUniqueId());
                    if (t != null) for (UUID m : t.getMembers()) {
                        Player p = Bukkit.getPlayer(m);
                        if (p != null && !p.equals(player) && p.getName().toLowerCase().startsWith(args[1].toLowerCase()))
                            c.add(p.getName());
                    }
                }
                case "info", "members" -> {
                    // Team ids are tested against the lowercased prefix without lowercasing the id
                    // itself.
                    for (Team t : tm.getAllTeams())
                        if (t.getId().startsWith(args[1].toLowerCase())) c.add(t.getId());
                }
                // These fixed option lists, and those for chat and admin, are added without
                // filtering by what was typed.
                case "settings" ->
                        c.addAll(Arrays.asList("name","color","members-can-invite","promote","demote","transfer"));
                case "chat" -> {
                    c.addAll(Arrays.asList("enable","disable"));
                }
                case "admin" -> {
                    if (player.hasPermission("teamplugin.admin"))
                        c.addAll(Arrays.asList("create","add","ban","unban","manage","remove","settings"));
                }
            }
        } else if (args.length == 3) {
            // The third word depends on the settings option: colour names from COLOR_MAP, on/off,
            // or online teammates for role changes.
            if (args[0].equalsIgnoreCase("settings")) {
                String sub = args[1].toLowerCase();
                if (sub.equals("color")) {
                    for (String col : TeamPlugin.COLOR_MAP.keySet())
                        if (col.startsWith(args[2].toLowerCase())) c.add(col);
                } else if (sub.equals("members-can-invite")) {
                    c.addAll(Arrays.asList("on","off"));
                } else if (sub.equals("promote") || sub.equals("demote") || sub.equals("transfer")) {
                    Team t = tm.getPlayerTeam(player.getUniqueId());
                    if (t != null) {
                        for(UUID m : t.getMembers()) {
                            Player p = Bukkit.getPlayer(m);
                            if (p != null && !p.equals(player) && p.getName().toLowerCase().startsWith(args[2].toLowerCase())) {
                                c.add(p.getName());
                            }
                        }
                    }
                }
            }
            // Admin completions at this depth need the permission: player names for add, ban and
            // unban, team ids for manage, remove and settings.
            if (args[0].equalsIgnoreCase("admin") && player.hasPermission("teamplugin.admin")) {
                switch (args[1].toLowerCase()) {
                    case "add","ban","unban" -> {
                        for (Player p : Bukkit.getOnlinePlayers())
                            if (p.getName().toLowerCase().startsWith(args[2].toLowerCase()))
                                c.add(p.getName());
                    }
                    case "manage","remove","settings" -> {
                        for (Team t : tm.getAllTeams())
                            if (t.getId().startsWith(args[2].toLowerCase())) c.add(t.getId());
                    }
                }
            }
        } else if (args.length == 4) {
            // At the fourth word of "admin settings <team>", the same options as the player
            // settings list are offered.
            if (args[0].equalsIgnoreCase("admin") && args[1].equalsIgnoreCase("settings") && player.hasPermission("teamplugin.admin")) {
                c.addAll(Arrays.asList("name", "color", "members-can-invite", "promote", "demote", "transfer"));
            }
        } else if (args.length == 5) {
            if (args[0].equalsIgnoreCase("admin") && args[1].equalsIgnoreCase("settings") && player.hasPermission("teamplugin.admin")) {
                // The option at index 3 chooses the values offered for the fifth word.
                switch (args[3].toLowerCase()) {
                    case "color" -> c.addAll(TeamPlugin.COLOR_MAP.keySet());
                    case "members-can-invite" -> c.addAll(Arrays.asList("on", "off"));
                    case "promote", "demote", "transfer" -> {
                        // The team is looked up from the id typed at index 2, and nothing is
                        // offered if it does not resolve.
                        Team targetTeam = tm.getTeam(args[2]);
                        if (targetTeam != null) {
                            for(UUID m : targetTeam.getMembers()) {
                                Player p = Bukkit.getPlayer(m);
                                // Offline members fall back to their stored offline name; members
                                // with no known name are skipped.
                                String name = (p != null) ? p.getName() : Bukkit.getOfflinePlayer(m).getName();
                                if (name != null && name.toLowerCase().startsWith(args[4].toLowerCase())) {
                                    c.add(name);
                                }
                            }
                        }
                    }
                }
            }
        }
        return c;
    }

    private void handleTeamSetHome(Player player) {
        Team team = tm.getPlayerTeam(player.getUniqueId());
        if (team == null) { player.sendMessage(plugin.msg("not-in-team")); return; }
        // Only the owner or a team admin may move the team home.
        if (!team.getOwner().equals(player.getUniqueId()) && !team.getAdmins().contains(player.getUniqueId())) {
            player.sendMessage(plugin.msg("sethome-no-permission"));
            return;
        }
        // The home becomes the player's current location and is then saved through saveAsync; the
        // success message is sent right after saveAsync returns.
        team.setHome(player.getLocation());
        tm.saveAsync();
        player.sendMessage(plugin.msg("team-sethome-success"));
    }
}
