/*
 * Marks the delete-confirmation inventory and carries the home name and owning player's UUID,
 * which MenuManager.openConfirmDeleteGUI sets when it creates the inventory.
 */
package dev.synozo.teamhomegui.managers;

import java.util.UUID;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class ConfirmDeleteHolder implements InventoryHolder {
    private final String homeName;
    private final UUID playerUUID;

    public ConfirmDeleteHolder(String homeName, UUID playerUUID) {
        this.homeName = homeName;
        this.playerUUID = playerUUID;
    }

    public String getHomeName() {
        return homeName;
    }

    public UUID getPlayerUUID() {
        return playerUUID;
    }

    @Override
    public Inventory getInventory() {
        return null;
    }
}
