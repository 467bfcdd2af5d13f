// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit.plugin;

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
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private record Handler(Listener listener, Method method, Class<?> type, EventHandler info, Plugin plugin) {}

    private final Map<String, Plugin> plugins = new ConcurrentHashMap<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final Consumer<Throwable> onError;

    /** onError gets what an event handler throws; the other handlers still run. */
    public PluginManager(Consumer<Throwable> onError) { this.onError = onError; }

    public void addPlugin(Plugin plugin) { plugins.put(plugin.getName().toLowerCase(), plugin); }
    public Plugin getPlugin(String name) { return plugins.get(name.toLowerCase()); }

    /** Registers every method of the listener that has @EventHandler and takes one Event. */
    public void registerEvents(Listener listener, Plugin plugin) {
        List<Method> methods = new ArrayList<>(List.of(listener.getClass().getMethods()));
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) methods.addAll(List.of(c.getDeclaredMethods()));
        List<Method> seen = new ArrayList<>();
        for (Method m : methods) {
            EventHandler info = m.getAnnotation(EventHandler.class);
            if (info == null || seen.contains(m)) continue;
            seen.add(m);
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException("@EventHandler method must take one Event: " + m);
            m.setAccessible(true);
            handlers.add(new Handler(listener, m, m.getParameterTypes()[0], info, plugin));
        }
    }

    /** Runs each handler whose event type fits, by priority, then in the order they were registered. */
    public void callEvent(Event event) {
        List<Handler> list = new ArrayList<>(handlers);
        list.sort(Comparator.comparing(h -> h.info().priority()));
        for (Handler h : list) {
            if (!h.type().isInstance(event) || !h.plugin().isEnabled()) continue;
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
