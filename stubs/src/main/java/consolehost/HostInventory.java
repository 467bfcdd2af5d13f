// Console host (stubs/): an inventory menu of the stand-in Bukkit server, with the title it was made with.
package consolehost;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

record HostInventory(InventoryHolder getHolder, String title, ItemStack[] items) implements Inventory {
    HostInventory(InventoryHolder holder, int size, String title) { this(holder, title, new ItemStack[size]); }

    @Override public int getSize() { return items.length; }
    @Override public ItemStack getItem(int slot) { return items[slot]; }
    @Override public void setItem(int slot, ItemStack item) { items[slot] = item; }
}
