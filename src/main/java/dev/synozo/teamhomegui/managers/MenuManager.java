/*
 * Builds and opens the plugin's chest menus: the home menu and a confirmation screen shown before
 * a home is deleted. The home menu shows the team home and five personal home slots, each paired
 * with a set or delete button. Menu contents are read fresh from the home config, team manager,
 * home service and home manager each time a menu opens. Each inventory gets a holder object
 * (HomeMenuHolder or ConfirmDeleteHolder) that identifies which menu it is. A shared item helper
 * applies colored names, and the sound methods play click, success and error feedback when sounds
 * are enabled.
 */
package dev.synozo.teamhomegui.managers;

import dev.synozo.teamhomegui.TeamPlugin;
import dev.synozo.teamhomegui.enums.GUISlots;
import dev.synozo.teamhomegui.models.Team;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MenuManager {

    private final TeamPlugin plugin;

    public MenuManager(TeamPlugin plugin) {
        this.plugin = plugin;
    }

    // ─── Custom InventoryHolder for home menu ──────────
    public static class HomeMenuHolder implements InventoryHolder {
        /**
         * Carries no state; the holder's class alone marks an inventory as the home menu.
         */
        @Override public Inventory getInventory() { return null; }
    }

    // ─── Main Menu (opens Home GUI) ──────────
    public void openMainMenu(Player player) {
        openHomeGUI(player);
    }

    // ─── Personal Homes Menu (Redirects to Home GUI) ──────
    public void openPersonalHomesMenu(Player player) {
        openHomeGUI(player);
    }

    // ─── Home Configuration GUI ──────────
    public void openHomeGUI(Player player) {
        // The title falls back from gui.title to the flat gui-title key, then to a built-in
        // default.
        String title = plugin.getHomeConfig().getString("gui.title", plugin.getHomeConfig().getString("gui-title", "&0Home &8- &0Menu"));
        // Rows are clamped to 3–6: a configured 8 gives 6 rows (54 slots), and 1 gives 3 (27).
        int rows = Math.max(3, Math.min(6, plugin.getHomeConfig().getInt("gui.rows", 5)));
        int size = rows * 9;

        Inventory inv = Bukkit.createInventory(new HomeMenuHolder(), size, TeamPlugin.color(title));

        // Fill all slots with the configured filler material
        String fillerName = plugin.getHomeConfig().getString("gui.filler-material", "GRAY_STAINED_GLASS_PANE");
        Material filler = Material.matchMaterial(fillerName);
        // An unknown material name falls back to gray glass instead of failing.
        if (filler == null) filler = Material.GRAY_STAINED_GLASS_PANE;
        
        ItemStack glass = createItem(filler, " ");
        // Every slot gets filler first; the items set below overwrite particular slots.
        for (int i = 0; i < size; i++) inv.setItem(i, glass);

        // Configure Team Home (Center Top)
        Team team = plugin.getTeamManager().getPlayerTeam(player.getUniqueId());
        if (team != null) {
            List<String> lore = new ArrayList<>();
            lore.add(TeamPlugin.color("&7Status: " + (team.getHome() != null ? "&aSet" : "&cNot Set")));
            if (team.getHome() != null) {
                boolean showCoords = plugin.getHomeConfig().getBoolean("gui.show-coordinates", false);
                if (showCoords) {
                    // A home whose world is gone (null) shows a notice instead of coordinates.
                    if (team.getHome().getWorld() != null) {
                        lore.add(TeamPlugin.color("&7World: &f" + team.getHome().getWorld().getName()));
                        lore.add(TeamPlugin.color("&7X: &f" + team.getHome().getBlockX() + " &7Y: &f" + team.getHome().getBlockY() + " &7Z: &f" + team.getHome().getBlockZ()));
                    } else {
                        lore.add(TeamPlugin.color("&cWorld no longer exists"));
                    }
                }
                // The empty line spaces the click hint from the details above.
                lore.add("");
                lore.add(TeamPlugin.color("&eClick to teleport!"));
            }
            // The teleport hint appears only when a team home exists.
            inv.setItem(GUISlots.TEAM_HOME.getSlot(), createItem(Material.BLACK_BANNER, "&b&lTeam Home", lore));
        } else {
            inv.setItem(GUISlots.TEAM_HOME.getSlot(), createItem(Material.BLACK_BANNER, "&c&lTeam Home", 
                    List.of(TeamPlugin.color("&7You are not in a team."))));
        }

        // User Homes (1-5)
        // Number of home slots this player may use
        int maxHomes = plugin.getHomeService().getPlayerMaxHomes(player);
        
        // Read once for all five home slots.
        boolean showCoords = plugin.getHomeConfig().getBoolean("gui.show-coordinates", false);
        
        // Fixed five slots, named home1 to home5, which is the form used as the key in
        // HomeManager.
        for (int i = 0; i < 5; i++) {
            int homeNum = i + 1;
            String homeName = "home" + homeNum;
            Location loc = plugin.getHomeManager().getHome(player.getUniqueId(), homeName);
            // Access is checked before the saved location: with maxHomes 2, homes 3 to 5 show as
            // locked even if a location is stored for them.
            boolean hasAccess = homeNum <= maxHomes;

            if (!hasAccess) {
                // Home slot locked by permission
                inv.setItem(GUISlots.homeSlot(homeNum), createItem(Material.BLACK_BED, "&c&lHome " + homeNum,
                        List.of(TeamPlugin.color("&cNo Permission"),
                                TeamPlugin.color("&7Unlock more homes with a rank!"))));
                // Locked slots still show a lime set button, with a red name and no-permission
                // lore.
                inv.setItem(GUISlots.actionSlot(homeNum), createItem(Material.LIME_DYE, "&cSet Home " + homeNum,
                        List.of(TeamPlugin.color("&cNo Permission"))));
            } else if (loc != null) {
                List<String> lore = new ArrayList<>();
                if (showCoords) {
                    if (loc.getWorld() != null) {
                        lore.add(TeamPlugin.color("&7World: &f" + loc.getWorld().getName()));
                        lore.add(TeamPlugin.color("&7X: &f" + loc.getBlockX() + " &7Y: &f" + loc.getBlockY() + " &7Z: &f" + loc.getBlockZ()));
                    } else {
                        lore.add(TeamPlugin.color("&cWorld no longer exists"));
                    }
                }
                lore.add("");
                lore.add(TeamPlugin.color("&eClick to teleport!"));
                inv.setItem(GUISlots.homeSlot(homeNum), createItem(Material.CYAN_BED, "&b&lHome " + homeNum, lore));
                // A set home pairs with a red delete button; an unset one gets a lime set button.
                inv.setItem(GUISlots.actionSlot(homeNum), createItem(Material.RED_DYE, "&cDelete Home " + homeNum, List.of(TeamPlugin.color("&7Click to remove this home."))));
            } else {
                inv.setItem(GUISlots.homeSlot(homeNum), createItem(Material.GRAY_BED, "&7&lHome " + homeNum,
                        List.of(TeamPlugin.color("&7Status: &cNot Set"))));
                inv.setItem(GUISlots.actionSlot(homeNum), createItem(Material.LIME_DYE, "&aSet Home " + homeNum,
                        List.of(TeamPlugin.color("&7Click to set home at current location."))));
            }
        }

        player.openInventory(inv);
    }

    // ─── Confirm Delete ───────────────────────────────────
    public void openConfirmDeleteGUI(Player player, String homeName) {
        String title = TeamPlugin.color("&4&lDelete Home &8— &c" + homeName + "?");
        // The holder stores the home name and player UUID with this inventory, since the title is
        // only display text.
        Inventory inv = Bukkit.createInventory(new ConfirmDeleteHolder(homeName, player.getUniqueId()), 27, title);
        ItemStack black = createItem(Material.BLACK_STAINED_GLASS_PANE, " ");
        // The 27 slots fill three rows; all get black filler before the three buttons are placed.
        for (int i = 0; i < 27; i++) inv.setItem(i, black);
        inv.setItem(GUISlots.CONFIRM_BED.getSlot(), createItem(Material.RED_BED, "&c&lDelete Home?",
                List.of(TeamPlugin.color("&7Home: &e" + homeName), "",
                        TeamPlugin.color("&cThis action cannot be undone!"))));
        inv.setItem(GUISlots.CONFIRM_NO.getSlot(), createItem(Material.RED_STAINED_GLASS_PANE, "&c&lNo",
                List.of(TeamPlugin.color("&7Keep this home"))));
        inv.setItem(GUISlots.CONFIRM_YES.getSlot(), createItem(Material.LIME_STAINED_GLASS_PANE, "&a&lYes",
                List.of(TeamPlugin.color("&7Permanently delete this home"))));
        player.openInventory(inv);
    }

    // ─── Helper ───────────────────────────────────────────
    private ItemStack createItem(Material mat, String name) {
        // Passing null lore leaves the item's lore unset.
        return createItem(mat, name, null);
    }

    private ItemStack createItem(Material mat, String name, List<String> lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        // getItemMeta can return null, for example for air; the item is then returned without a
        // name or lore.
        if (meta != null) {
            // Only the name is colored here; lore lines must already be colored by the caller.
            meta.setDisplayName(TeamPlugin.color(name));
            if (lore != null) meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    public void playClickSound(Player player) {
        // All three sounds are gated on features.sounds, which defaults to on when absent.
        if (plugin.getHomeConfig().getBoolean("features.sounds", true)) {
            player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1f);
        }
    }

    public void playSuccessSound(Player player) {
        if (plugin.getHomeConfig().getBoolean("features.sounds", true)) {
            // Pitch 1.2 raises the orb sound for success, while the error bass plays at pitch 0.5.
            player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1.2f);
        }
    }

    public void playErrorSound(Player player) {
        if (plugin.getHomeConfig().getBoolean("features.sounds", true)) {
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1f, 0.5f);
        }
    }
}
