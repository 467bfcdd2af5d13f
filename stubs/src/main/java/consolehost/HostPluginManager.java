// Console host (stubs/): the plugin manager of the stand-in Bukkit server; it calls the event handlers.
package consolehost;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

class HostPluginManager implements PluginManager {
    private record Handler(Listener listener, Method method, Class<?> type, EventHandler info) {}

    private final Map<String, Plugin> plugins = new ConcurrentHashMap<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final Consumer<Throwable> onError;

    /** onError gets what an event handler throws; the other handlers still run. */
    HostPluginManager(Consumer<Throwable> onError) { this.onError = onError; }

    void addPlugin(Plugin plugin) { plugins.put(plugin.getName().toLowerCase(), plugin); }
    @Override public Plugin getPlugin(String name) { return plugins.get(name.toLowerCase()); }

    @Override public void registerEvents(Listener listener, Plugin plugin) {
        for (Method m : listener.getClass().getMethods()) {
            EventHandler info = m.getAnnotation(EventHandler.class);
            if (info != null) handlers.add(new Handler(listener, m, m.getParameterTypes()[0], info));
        }
    }

    /** Runs each handler whose event type fits, by priority, then in the order they were registered. */
    void callEvent(Object event) {
        List<Handler> list = new ArrayList<>(handlers);
        list.sort(Comparator.comparing(h -> h.info().priority()));
        for (Handler h : list) {
            if (!h.type().isInstance(event)) continue;
            if (h.info().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (InvocationTargetException e) {
                onError.accept(e.getCause());
            } catch (IllegalAccessException e) {
                onError.accept(e);
            }
        }
    }
}
