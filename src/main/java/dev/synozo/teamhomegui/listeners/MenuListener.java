/*
 * Handles clicks in two menus, told apart by inventory holder: the delete confirmation menu and
 * the home menu. Every click while either menu is open is cancelled so items cannot be moved, then
 * the raw slot and item type pick an action. In the home menu, slot 4 teleports to the team home
 * through the warmup listener after a cooldown check. Slots 11 to 15 teleport to personal homes
 * home1 to home5, and slots 20 to 24 set or delete the same five homes. Deleting passes through
 * the confirmation menu, whose confirm slot deletes the home and reopens the home menu.
 */
package dev.synozo.teamhomegui.listeners;

import dev.synozo.teamhomegui.TeamPlugin;
import dev.synozo.teamhomegui.managers.ConfirmDeleteHolder;
import dev.synozo.teamhomegui.managers.CooldownManager;
import dev.synozo.teamhomegui.managers.MenuManager;
import dev.synozo.teamhomegui.models.Team;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class MenuListener implements Listener {

    private final TeamPlugin plugin;
    private final CooldownManager cooldownManager;

    /**
     * Raw slot numbers of the home menu layout; each home range spans five slots, matching home1
     * to home5.
     */
    private static final int SLOT_TEAM_HOME = 4;
    private static final int SLOT_HOMES_START = 11;
    private static final int SLOT_HOMES_END = 15;
    private static final int SLOT_ACTIONS_START = 20;
    private static final int SLOT_ACTIONS_END = 24;

    public MenuListener(TeamPlugin plugin) {
        this.plugin = plugin;
        this.cooldownManager = plugin.getCooldownManager();
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        // --- Confirm Delete GUI click handler ---
        if (event.getInventory().getHolder() instanceof ConfirmDeleteHolder holder) {
            // Cancelling keeps the confirmation buttons from being taken; any slot other than 11
            // or 15 does nothing.
            event.setCancelled(true);
            int slot = event.getRawSlot();
            switch (slot) {
                // Slot 11 backs out by closing the menu; nothing is deleted.
                case 11 -> {
                    player.closeInventory();
                    plugin.getMenuManager().playClickSound(player);
                }
                case 15 -> {
                    // Slot 15 confirms: the home named by the holder is deleted and the {name}
                    // token in the configured or default message is filled in. The home menu is
                    // then reopened so it shows the freed slot.
                    plugin.getHomeManager().delHome(player.getUniqueId(), holder.getHomeName());
                    String msg = plugin.getHomeConfig().getString("messages.delhome-success",
                            "&aHome &f{name} &adeleted.").replace("{name}", holder.getHomeName());
                    player.sendMessage(TeamPlugin.color(msg));
                    plugin.getMenuManager().playSuccessSound(player);
                    plugin.getMenuManager().openHomeGUI(player);
                }
                default -> {
                }
            }
            return;
        }

        // --- Home GUI click handler ---
        if (!(event.getInventory().getHolder() instanceof MenuManager.HomeMenuHolder)) return;

        // event.getInventory() is the top inventory of the view, so clicks in the player's own
        // inventory are cancelled too while the menu is open.
        event.setCancelled(true);
        ItemStack item = event.getCurrentItem();
        if (item == null || item.getType() == Material.AIR) return;

        // Team Home button
        if (item.getType() == Material.BLACK_BANNER && event.getRawSlot() == SLOT_TEAM_HOME) {
            Team team = plugin.getTeamManager().getPlayerTeam(player.getUniqueId());
            if (team != null && team.getHome() != null) {
                if (!checkCooldown(player)) {
                    plugin.getMenuManager().playErrorSound(player);
                    return;
                }
                player.closeInventory();
                // The home is read from the team when the warmup finishes, not at click time.
                plugin.getWarmupListener().startWarmup(player, () -> {
                    player.teleport(team.getHome());
                    player.sendMessage(plugin.msg("home-teleported"));
                });
            } else {
                plugin.getMenuManager().playErrorSound(player);
            }
            return;
        }

        int slot = event.getRawSlot();

        // Home slots: click to teleport
        if (slot >= SLOT_HOMES_START && slot <= SLOT_HOMES_END) {
            int homeNum = slot - 10; // slot 11 = home1, 12 = home2, etc.
            String homeName = "home" + homeNum;
            // A slot locked by the home limit refuses even when a home is stored for it.
            if (homeNum <= plugin.getHomeService().getPlayerMaxHomes(player)
                    && plugin.getHomeManager().getHome(player.getUniqueId(), homeName) != null) {
                plugin.getHomeService().teleportHome(player, homeName);
                player.closeInventory();
            } else {
                plugin.getMenuManager().playErrorSound(player);
            }
            return;
        }

        // Action slots: set or delete
        if (slot >= SLOT_ACTIONS_START && slot <= SLOT_ACTIONS_END) {
            int homeNum = slot - 19; // slot 20 = home1, 21 = home2, etc.
            String homeName = "home" + homeNum;

            // The dye type decides the action: lime sets the home, red asks for confirmation, and
            // any other item in these slots does nothing. Example: with a limit of 2, lime dye in
            // slot 22 (home3) is refused with the no-permission message, while slot 21 sets home2.
            if (item.getType() == Material.LIME_DYE) {
                // Set home — check the player's home limit
                int maxHomes = plugin.getHomeService().getPlayerMaxHomes(player);
                if (homeNum > maxHomes) {
                    player.sendMessage(plugin.msg("no-permission"));
                    plugin.getMenuManager().playErrorSound(player);
                    return;
                }
                plugin.getHomeService().setHome(player, homeName);
                plugin.getMenuManager().playSuccessSound(player);
                // Reopening redraws the menu so the slot shows the new home and its delete button.
                plugin.getMenuManager().openHomeGUI(player);
            } else if (item.getType() == Material.RED_DYE) {
                // Open confirmation GUI before deleting
                plugin.getMenuManager().playClickSound(player);
                plugin.getMenuManager().openConfirmDeleteGUI(player, homeName);
            }
            return;
        }

        // Barrier item: not usable
        if (item.getType() == Material.BARRIER) {
            // Only reached for slots outside the three areas above.
            plugin.getMenuManager().playErrorSound(player);
        }
    }

    /**
     * Returns false while a cooldown is active; otherwise it starts a new cooldown at once, so two
     * quick clicks cannot both pass.
     */
    private boolean checkCooldown(Player player) {
        if (!cooldownManager.checkHomeCooldown(player)) return false;
        cooldownManager.setHomeCooldown(player);
        return true;
    }
}
