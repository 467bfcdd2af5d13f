package dev.synozo.teamhomegui.listeners;

import dev.synozo.teamhomegui.TeamPlugin;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/**
 * Intercepts /home and /sethome commands and opens the home GUI instead.
 */
public class EssentialsInterceptListener implements Listener {

    private final TeamPlugin plugin;

    public EssentialsInterceptListener(TeamPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGHEST runs after most other listeners. ignoreCancelled skips commands another plugin has
     * already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        // Lowercase and trim so "/HOME" and trailing spaces still match. Any arguments are
        // ignored, so "/home base" also opens the GUI.
        String lower = event.getMessage().toLowerCase().trim();

        if (isHomeCommand(lower) || isSetHomeCommand(lower)) {
            // Cancel the event so the command itself is not run
            event.setCancelled(true);
            // Open the GUI instead
            plugin.getMenuManager().openHomeGUI(player);
        }
    }

    private boolean isHomeCommand(String lower) {
        // The trailing space keeps longer commands such as "/homes" from matching.
        return lower.equals("/home") || lower.startsWith("/home ");
    }

    private boolean isSetHomeCommand(String lower) {
        return lower.equals("/sethome") || lower.startsWith("/sethome ");
    }
}
