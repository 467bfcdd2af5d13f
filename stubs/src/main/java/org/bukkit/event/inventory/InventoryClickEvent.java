// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
    private final HumanEntity who;
    private final Inventory inventory;
    private final int rawSlot;

    /** A click on raw slot rawSlot of the open (top) inventory; slots past its size are the player's own. */
    public InventoryClickEvent(HumanEntity who, Inventory inventory, int rawSlot) {
        this.who = who; this.inventory = inventory; this.rawSlot = rawSlot;
    }

    public HumanEntity getWhoClicked() { return who; }
    public Inventory getInventory() { return inventory; }
    public int getRawSlot() { return rawSlot; }
    /** The item in the clicked slot, or null (the player's own inventory is empty here). */
    public ItemStack getCurrentItem() { return rawSlot >= 0 && rawSlot < inventory.getSize() ? inventory.getItem(rawSlot) : null; }
    /** The host moves no items, so cancelling a click changes nothing. */
    public void setCancelled(boolean cancel) {}
}
