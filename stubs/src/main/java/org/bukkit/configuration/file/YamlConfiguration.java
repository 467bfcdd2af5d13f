// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.Location;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/** A configuration read from and written to a YAML file (a new SnakeYAML instance per call, so threads never share one). */
public class YamlConfiguration extends FileConfiguration {

    /** The file's content; a missing, empty or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (!file.isFile()) return config;
        try {
            Object root = new Yaml(new SafeConstructor(new LoaderOptions())).load(Files.readString(file.toPath(), StandardCharsets.UTF_8));
            if (root instanceof Map<?, ?> m) config.map.putAll(readMap(m));
            else if (root != null) throw new IOException("top level is not a map");
        } catch (Exception e) {
            System.err.println("Cannot load " + file + ": " + e);
        }
        return config;
    }

    /** Writes the values in YAML block style; a Location is written as {world, x, y, z, yaw, pitch}. */
    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setWidth(1000);
        String text = map.isEmpty() ? "" : new Yaml(options).dump(write(map));
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) Files.createDirectories(parent.toPath());
        Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
    }

    private static Map<String, Object> readMap(Map<?, ?> in) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : in.entrySet()) {
            if (e.getValue() != null) out.put(String.valueOf(e.getKey()), e.getValue() instanceof Map<?, ?> m ? readMap(m) : e.getValue());
        }
        return out;
    }

    private static Object write(Object v) {
        if (v instanceof Map<?, ?> m) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : m.entrySet()) if (e.getValue() != null) out.put(String.valueOf(e.getKey()), write(e.getValue()));
            return out;
        }
        if (v instanceof List<?> l) {
            List<Object> out = new ArrayList<>();
            for (Object o : l) out.add(write(o));
            return out;
        }
        if (v instanceof Location l) {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("world", l.getWorld() == null ? null : l.getWorld().getName());
            out.put("x", l.getX()); out.put("y", l.getY()); out.put("z", l.getZ());
            out.put("yaw", l.getYaw()); out.put("pitch", l.getPitch());
            return out;
        }
        return v instanceof String || v instanceof Number || v instanceof Boolean || v == null ? v : v.toString();
    }
}
