// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.Bukkit;
import org.bukkit.Location;

/** A tree of values; paths are dotted ("a.b.c") and walk nested maps. */
public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map;

    protected MemorySection() { this(new LinkedHashMap<>()); }
    protected MemorySection(Map<String, Object> map) { this.map = map; }

    /** The top keys (the plugin asks for no deep ones). */
    @Override public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(map.keySet()); }

    public boolean isConfigurationSection(String path) { return raw(path) instanceof Map; }
    public ConfigurationSection getConfigurationSection(String path) {
        return raw(path) instanceof Map<?, ?> m ? new MemorySection(cast(m)) : null;
    }

    public String getString(String path) { return getString(path, null); }
    public String getString(String path, String def) {
        Object v = raw(path);
        return v == null || v instanceof Map ? def : v.toString();
    }
    public int getInt(String path, int def) { return raw(path) instanceof Number n ? n.intValue() : def; }
    public double getDouble(String path, double def) { return raw(path) instanceof Number n ? n.doubleValue() : def; }
    public boolean getBoolean(String path, boolean def) { return raw(path) instanceof Boolean b ? b : def; }

    /** The list's items as strings; empty when the path holds no list. */
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        if (raw(path) instanceof List<?> l) for (Object o : l) if (o != null && !(o instanceof Map || o instanceof List)) out.add(o.toString());
        return out;
    }

    /** A map {world, x, y, z, yaw, pitch} read back as a Location (world by Bukkit.getWorld); else null. */
    public Location getLocation(String path) {
        if (!(raw(path) instanceof Map<?, ?> m) || !(m.get("x") instanceof Number x) || !(m.get("y") instanceof Number y)
                || !(m.get("z") instanceof Number z)) return null;
        float yaw = m.get("yaw") instanceof Number n ? n.floatValue() : 0f;
        float pitch = m.get("pitch") instanceof Number n ? n.floatValue() : 0f;
        Object world = m.get("world");
        return new Location(world == null ? null : Bukkit.getWorld(world.toString()), x.doubleValue(), y.doubleValue(), z.doubleValue(), yaw, pitch);
    }

    /** Sets the value at path, making the sections on the way; null removes it. */
    public void set(String path, Object value) {
        String[] parts = path.split("\\.", -1);
        Map<String, Object> m = map;
        for (int i = 0; i < parts.length - 1; i++) {
            Object o = m.get(parts[i]);
            if (!(o instanceof Map)) {
                if (value == null) return;
                o = new LinkedHashMap<String, Object>();
                m.put(parts[i], o);
            }
            m = cast(o);
        }
        String key = parts[parts.length - 1];
        if (value == null) m.remove(key);
        else m.put(key, value);
    }

    private Object raw(String path) {
        String[] parts = path.split("\\.", -1);
        Map<String, Object> m = map;
        for (int i = 0; i < parts.length - 1; i++) {
            if (!(m.get(parts[i]) instanceof Map<?, ?> next)) return null;
            m = cast(next);
        }
        return m.get(parts[parts.length - 1]);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) { return (Map<String, Object>) o; }
}
