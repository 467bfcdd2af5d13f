// Console host (stubs/): the stand-in Bukkit server that runs the plugin from text lines (shared/HOST.md).
package consolehost;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import me.clip.placeholderapi.PlaceholderAPI;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class ConsoleServer implements Server {
    private final File folder;
    private final PrintStream out;
    private final Map<String, World> worlds = new ConcurrentHashMap<>();
    private final List<HostPlayer> online = new CopyOnWriteArrayList<>();
    private final Map<UUID, String> names = new ConcurrentHashMap<>();
    private final Map<UUID, Set<String>> permissions = new ConcurrentHashMap<>();
    private final HostPluginManager pluginManager = new HostPluginManager(this::error);
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new ConcurrentHashMap<>();
    private final ServicesManager servicesManager = new ServicesManager() {
        @SuppressWarnings("unchecked")
        @Override public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
            return (RegisteredServiceProvider<T>) services.get(service);
        }
    };
    private final HostScheduler scheduler = new HostScheduler(this::error);
    private final MemoryEconomy economy = new MemoryEconomy();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override public void sendMessage(String message) {
            for (String line : String.valueOf(message).split("\n", -1)) print("[console] " + line);
        }
        @Override public boolean hasPermission(String permission) { return true; }
    };
    private JavaPlugin plugin;
    private volatile boolean stopped;

    /** A server whose plugin gets serverFolder/plugins/NAME/ as data folder; everything it prints goes to out. */
    public ConsoleServer(File serverFolder, PrintStream out) {
        this.folder = serverFolder;
        this.out = out;
    }

    /** Runs the lines of standard input against the server in folder args[0] (default: run). */
    public static void main(String[] args) throws IOException {
        ConsoleServer server = new ConsoleServer(new File(args.length > 0 ? args[0] : "run"), System.out);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && server.handle(line); line = in.readLine()) {}
        server.stop();
    }

    /** Loads the plugin named by plugin.yml on the classpath, with Vault and PlaceholderAPI beside it, and enables it. */
    public void start() {
        Bukkit.setServer(this);
        PlaceholderAPI.unregisterAll();
        getWorld("world");
        hostPlugin("Vault");
        services.put(Economy.class, new RegisteredServiceProvider<>(economy));
        hostPlugin("PlaceholderAPI");
        Map<String, Object> description;
        try (InputStream in = ConsoleServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml(new SafeConstructor(new LoaderOptions())).load(in);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read plugin.yml", e);
        }
        String name = String.valueOf(description.get("name"));
        JavaPlugin.prepare(this, description, new File(folder, "plugins/" + name));
        try {
            plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main"))).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make the plugin's main class", e);
        }
        pluginManager.addPlugin(plugin);
        plugin.getLogger().addHandler(new Handler() {
            @Override public void publish(LogRecord r) { print("[log] " + r.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        });
        try {
            plugin.onEnable();
        } catch (Throwable t) {
            error(t);
        }
    }

    private void hostPlugin(String name) {
        JavaPlugin.prepare(this, Map.of("name", name), new File(folder, "plugins/" + name));
        pluginManager.addPlugin(new JavaPlugin() {});
    }

    /** Runs one line of shared/HOST.md; false once the server has stopped. */
    public boolean handle(String line) {
        if (stopped) return false;
        String trimmed = line.strip();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) return true;
        try {
            run(line.stripLeading());
        } catch (HostError e) {
            print("[host] " + e.getMessage());
        } catch (Throwable t) {
            error(t);
        }
        return !stopped;
    }

    /** Disables the plugin and waits for its async tasks. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        try {
            plugin.onDisable();
        } catch (Throwable t) {
            error(t);
        }
        scheduler.shutdown();
        out.flush();
    }

    private void run(String line) throws InterruptedException {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "stop" -> { stop(); return; }
            case "wait" -> { runTicks(Math.round(number(rest.strip()) * 20)); return; }
            case "join" -> { join(rest.strip()); return; }
            default -> {}
        }
        HostPlayer p = (HostPlayer) getPlayer(words[0]);
        if (p == null) throw new HostError(words[0] + " is not online");
        if (rest.startsWith("/")) {
            command(p, rest);
            return;
        }
        String[] action = rest.split(" ", 2);
        String arg = action.length > 1 ? action[1] : "";
        switch (action[0]) {
            case "tab" -> tab(p, arg);
            case "say" -> {
                AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(p, arg);
                pluginManager.callEvent(event);
                // When the event is not cancelled, every online player gets a plain "<name>
                // message" line; the event's recipients and format are not used, while Bukkit
                // sends the chat only to the event's recipients, in the event's format.
                if (!event.isCancelled()) for (Player to : online) to.sendMessage("<" + p.getName() + "> " + event.getMessage());
            }
            case "click" -> {
                Inventory inv = p.getOpenInventory();
                if (inv == null) throw new HostError(p.getName() + " has no inventory open");
                pluginManager.callEvent(new InventoryClickEvent(p, inv, (int) number(arg.strip())));
            }
            case "move" -> move(p, arg.strip().split("\\s+"));
            case "perm" -> permissions.get(p.getUniqueId()).add(arg.strip().toLowerCase());
            case "money" -> economy.setBalance(p.getUniqueId(), number(arg.strip()));
            case "papi" -> print("[" + p.getName() + "] " + PlaceholderAPI.setPlaceholders(p, arg));
            case "status" -> {
                Location l = p.getLocation();
                print("[" + p.getName() + "] status: world " + l.getWorld().getName() + " " + l.getBlockX() + " " + l.getBlockY()
                        + " " + l.getBlockZ() + " level " + p.getLevel() + " exp " + p.getExp() + " walk " + p.getWalkSpeed()
                        + " fly " + p.getFlySpeed() + " balance " + economy.getBalance(p));
            }
            case "die" -> pluginManager.callEvent(new PlayerDeathEvent(p));
            case "quit" -> {
                pluginManager.callEvent(new PlayerQuitEvent(p));
                p.quit();
                online.remove(p);
            }
            default -> throw new HostError("unknown line: " + line);
        }
    }

    private void join(String name) {
        if (name.isEmpty() || name.contains(" ")) throw new HostError("join needs one name");
        if (getPlayer(name) != null) throw new HostError(name + " is already online");
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        names.put(id, name);
        Set<String> perms = permissions.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet());
        online.add(new HostPlayer(this, id, name, new Location(getWorld("world"), 0, 64, 0), perms));
    }

    private void command(HostPlayer p, String message) {
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(p, message);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return;
        String[] parts = event.getMessage().substring(1).split(" ");
        PluginCommand cmd = plugin.getCommand(parts[0]);
        if (cmd == null) {
            p.sendMessage("Unknown command");
            return;
        }
        if (!cmd.getExecutor().onCommand(p, cmd, parts[0], Arrays.copyOfRange(parts, 1, parts.length))) {
            p.sendMessage(cmd.getUsage().replace("<command>", parts[0]));
        }
    }

    private void tab(HostPlayer p, String text) {
        if (!text.startsWith("/")) throw new HostError("tab needs a /command");
        String[] parts = text.substring(1).split(" ", -1);
        PluginCommand cmd = plugin.getCommand(parts[0]);
        if (cmd == null) throw new HostError("unknown command /" + parts[0]);
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        List<String> offered = cmd.getTabCompleter().onTabComplete(p, cmd, parts[0], args);
        if (offered == null) {
            String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
            offered = new ArrayList<>();
            for (Player o : online) if (o.getName().toLowerCase().startsWith(last)) offered.add(o.getName());
            offered.sort(String.CASE_INSENSITIVE_ORDER);
        }
        print("[" + p.getName() + "] tab: " + offered);
    }

    private void move(HostPlayer p, String[] a) {
        if (a.length < 3 || a.length > 4) throw new HostError("move needs X Y Z [WORLD]");
        Location from = p.getLocation();
        World world = a.length == 4 ? getWorld(a[3]) : from.getWorld();
        Location to = new Location(world, number(a[0]), number(a[1]), number(a[2]), from.getYaw(), from.getPitch());
        pluginManager.callEvent(new PlayerMoveEvent(p, from, to));
        p.moveTo(to);
    }

    /** Runs that many ticks at 20 a second, so tick-based delays agree with the wall clock. */
    private void runTicks(long ticks) throws InterruptedException {
        long start = System.nanoTime();
        for (long i = 1; i <= ticks; i++) {
            long sleep = (start + i * 50_000_000L - System.nanoTime()) / 1_000_000L;
            if (sleep > 0) Thread.sleep(sleep);
            scheduler.tick();
        }
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new HostError("not a number: '" + s + "'");
        }
    }

    /** Prints one line, showing colour chars as '&'. */
    void print(String line) { out.println(line.replace('\u00a7', '&')); }

    private void error(Throwable t) {
        print("[host] exception: " + t);
        t.printStackTrace();
    }

    @Override public Player getPlayer(UUID id) {
        for (HostPlayer p : online) if (p.getUniqueId().equals(id)) return p;
        return null;
    }

    /**
     * Only a whole name matches, ignoring case; Bukkit's getPlayer(String) also matches by name
     * prefix and leaves whole-name lookup to getPlayerExact.
     */
    @Override public Player getPlayer(String name) {
        for (HostPlayer p : online) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    @Override public List<? extends Player> getOnlinePlayers() { return List.copyOf(online); }

    @Override public OfflinePlayer getOfflinePlayer(UUID id) {
        return new OfflinePlayer() {
            @Override public UUID getUniqueId() { return id; }
            @Override public String getName() { return names.get(id); }
            @Override public boolean isOnline() { return getPlayer() != null; }
            @Override public Player getPlayer() { return ConsoleServer.this.getPlayer(id); }
        };
    }

    /**
     * Any name gives a world, which is made on first use and kept, while Bukkit returns null for a
     * name with no loaded world.
     */
    @Override public World getWorld(String name) { return worlds.computeIfAbsent(name, n -> () -> n); }
    @Override public Inventory createInventory(InventoryHolder owner, int size, String title) { return new HostInventory(owner, size, title); }
    @Override public ConsoleCommandSender getConsoleSender() { return console; }
    @Override public HostPluginManager getPluginManager() { return pluginManager; }
    @Override public ServicesManager getServicesManager() { return servicesManager; }
    @Override public BukkitScheduler getScheduler() { return scheduler; }

    /** A mistake in a line, printed as "[host] message". */
    private static class HostError extends RuntimeException {
        HostError(String message) { super(message, null, false, false); }
    }
}
