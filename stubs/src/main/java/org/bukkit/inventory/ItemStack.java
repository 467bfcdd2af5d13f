// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) { this.type = type; }

    public Material getType() { return type; }
    /** A copy of the item's meta; null for AIR. */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) return null;
        return meta == null ? new Meta() : meta.clone();
    }
    /**
     * Always returns true here and never clears: null throws on clone, whereas Bukkit clears the
     * meta on null and returns false for meta unfit for the type.
     */
    public boolean setItemMeta(ItemMeta meta) { this.meta = meta.clone(); return true; }

    private static final class Meta implements ItemMeta {
        private String displayName;
        private List<String> lore;

        @Override public String getDisplayName() { return displayName == null ? "" : displayName; }
        @Override public void setDisplayName(String name) { this.displayName = name; }
        @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
        @Override public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }

        @Override public ItemMeta clone() {
            Meta m = new Meta();
            m.displayName = displayName;
            m.setLore(lore);
            return m;
        }
    }
}
