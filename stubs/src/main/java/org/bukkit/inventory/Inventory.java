// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit.inventory;

/** Made by Bukkit.createInventory. */
public interface Inventory {
    InventoryHolder getHolder();
    int getSize();
    ItemStack getItem(int slot);
    void setItem(int slot, ItemStack item);
}
