// Stand-in for the Bukkit API, written for the console host (stubs/): only the materials the plugin uses.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, BARRIER, BLACK_BANNER, BLACK_BED, CYAN_BED, GRAY_BED, RED_BED, LIME_DYE, RED_DYE,
    BLACK_STAINED_GLASS_PANE, GRAY_STAINED_GLASS_PANE, LIME_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE;

    /** The material of that name (case-insensitive, an optional "minecraft:" prefix), or null. */
    public static Material matchMaterial(String name) {
        String n = name.trim().toUpperCase(Locale.ROOT).replace(' ', '_');
        if (n.startsWith("MINECRAFT:")) n = n.substring(10);
        try { return valueOf(n); } catch (IllegalArgumentException e) { return null; }
    }
}
