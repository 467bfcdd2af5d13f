// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit.entity;

import java.util.Set;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.permissions.PermissionAttachmentInfo;

public interface Player extends HumanEntity, OfflinePlayer {
    Set<PermissionAttachmentInfo> getEffectivePermissions();
    /** A copy of where the player is. */
    Location getLocation();
    /** Fires a PlayerTeleportEvent, then moves the player. */
    boolean teleport(Location location);
    InventoryView openInventory(Inventory inventory);
    void closeInventory();
    void playSound(Location location, Sound sound, float volume, float pitch);
    float getExp();
    void setExp(float exp);
    int getLevel();
    void setLevel(int level);
    float getWalkSpeed();
    void setWalkSpeed(float speed);
    float getFlySpeed();
    void setFlySpeed(float speed);
}
