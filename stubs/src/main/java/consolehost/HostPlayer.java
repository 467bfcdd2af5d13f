// Console host (stubs/): an online player of the stand-in Bukkit server; what happens to it is printed.
package consolehost;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.PermissionAttachmentInfo;

class HostPlayer implements Player {
    private final ConsoleServer server;
    private final UUID id;
    private final String name;
    private final Set<String> permissions;
    private volatile Location location;
    private volatile Inventory open;
    private volatile boolean online = true;
    private volatile float exp, walkSpeed = 0.2f, flySpeed = 0.1f;
    private volatile int level;

    HostPlayer(ConsoleServer server, UUID id, String name, Location location, Set<String> permissions) {
        this.server = server; this.id = id; this.name = name; this.location = location; this.permissions = permissions;
    }

    @Override public UUID getUniqueId() { return id; }
    @Override public String getName() { return name; }
    @Override public boolean isOnline() { return online; }
    @Override public Player getPlayer() { return online ? this : null; }

    @Override public void sendMessage(String message) {
        for (String line : String.valueOf(message).split("\n", -1)) server.print("[" + name + "] " + line);
    }

    /**
     * Only a permission stored in lower case in the set counts here; in Bukkit, ops and
     * permissions whose default is true are also granted.
     */
    @Override public boolean hasPermission(String permission) { return permissions.contains(permission.toLowerCase()); }

    @Override public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        Set<PermissionAttachmentInfo> out = new HashSet<>();
        for (String p : permissions) out.add(new PermissionAttachmentInfo(p, true));
        return out;
    }

    @Override public Location getLocation() { return location.clone(); }
    void moveTo(Location to) { location = to.clone(); }

    @Override public boolean teleport(Location to) {
        // The event's cancellation is not checked and true is always returned, whereas Bukkit
        // leaves the player in place and returns false when a listener cancels it.
        server.getPluginManager().callEvent(new PlayerTeleportEvent(this, getLocation(), to.clone()));
        location = to.clone();
        server.print("[" + name + "] teleported to " + location.getWorld().getName() + " " + location.getBlockX() + " "
                + location.getBlockY() + " " + location.getBlockZ());
        return true;
    }

    /** Returns no view: the plugin reads none. */
    @Override public InventoryView openInventory(Inventory inv) {
        open = inv;
        server.print("[" + name + "] opens \"" + ((HostInventory) inv).title() + "\" (" + inv.getSize() + " slots)");
        for (int slot = 0; slot < inv.getSize(); slot++) {
            ItemStack item = inv.getItem(slot);
            ItemMeta meta = item == null ? null : item.getItemMeta();
            if (meta == null || meta.getDisplayName().isBlank()) continue;
            StringBuilder line = new StringBuilder("  " + slot + " " + item.getType() + " \"" + meta.getDisplayName() + "\"");
            if (meta.getLore() != null) for (String lore : meta.getLore()) line.append(" | ").append(lore);
            server.print(line.toString());
        }
        return null;
    }

    @Override public void closeInventory() {
        if (open == null) return;
        open = null;
        server.print("[" + name + "] closes inventory");
    }

    /** The inventory the player has open, or null. */
    Inventory getOpenInventory() { return open; }

    /** Goes offline; an open inventory closes without a word. */
    void quit() { online = false; open = null; }

    @Override public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("[" + name + "] sound " + sound);
    }

    @Override public float getExp() { return exp; }
    @Override public void setExp(float exp) { this.exp = exp; }
    @Override public int getLevel() { return level; }
    @Override public void setLevel(int level) { this.level = level; }
    @Override public float getWalkSpeed() { return walkSpeed; }
    /**
     * Walk and fly speeds take any value here, where Bukkit throws IllegalArgumentException
     * outside -1 to 1.
     */
    @Override public void setWalkSpeed(float speed) { walkSpeed = speed; }
    @Override public float getFlySpeed() { return flySpeed; }
    @Override public void setFlySpeed(float speed) { flySpeed = speed; }
}
