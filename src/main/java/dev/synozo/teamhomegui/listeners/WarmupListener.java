/*
 * Delays a teleport by a configured number of seconds, shows the countdown on the experience bar
 * and can freeze the player meanwhile. Block movement, another teleport, death or quitting cancel
 * the delay. startWarmup saves the player's experience, level and speeds in a WarmupTask kept in
 * warmupTasks by UUID. It then schedules a one-second tick task and a delayed task that runs the
 * teleport. cancelWarmup and the delayed task each take the entry out of the map and restore the
 * saved state, so whichever runs first acts and the other finds nothing to do.
 */
package dev.synozo.teamhomegui.listeners;

import dev.synozo.teamhomegui.TeamPlugin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.scheduler.BukkitTask;

public class WarmupListener implements Listener {

    private final TeamPlugin plugin;
    /**
     * Holds at most one pending warmup per player; an entry's presence is what marks a warmup as
     * still live for the tick task and the event handlers.
     */
    private final Map<UUID, WarmupTask> warmupTasks = new ConcurrentHashMap<>();

    public WarmupListener(TeamPlugin plugin) {
        this.plugin = plugin;
    }

    public void startWarmup(Player player, Runnable teleportAction) {
        int warmupSeconds = plugin.getHomeConfig().getInt("teleport.warmup", 0);

        // A warmup of zero or less, or a missing teleport.warmup key, runs the teleport at once
        // with no countdown, message-free state change or freeze.
        if (warmupSeconds <= 0) {
            teleportAction.run();
            return;
        }

        boolean freeze = plugin.getHomeConfig().getBoolean("teleport.freeze-on-warmup", true);
        boolean cancelOnMove = plugin.getHomeConfig().getBoolean("teleport.cancel-on-move", true);

        String msg = plugin.getHomeConfig().getString("messages.warmup-start",
                "&aTeleporting in &e{time} &aseconds... Don't move!")
                .replace("{time}", String.valueOf(warmupSeconds));
        player.sendMessage(TeamPlugin.color(msg));

        // A warmup still pending is cancelled first, so its frozen state is not saved as the
        // original and its delayed task cannot run this teleport early.
        cancelWarmup(player);

        // Save original exp/level/speed to restore after warmup
        float savedExp = player.getExp();
        int savedLevel = player.getLevel();
        float savedWalkSpeed = player.getWalkSpeed();
        float savedFlySpeed = player.getFlySpeed();

        // Set initial exp bar and level
        player.setLevel(warmupSeconds);
        player.setExp(1.0f);

        // Freeze player if enabled
        if (freeze) {
            player.setWalkSpeed(0.0f);
            player.setFlySpeed(0.0f);
        }

        // The start location is stored only when cancel-on-move is enabled; null turns off the
        // move check for this warmup.
        WarmupTask warmupTask = new WarmupTask(
                cancelOnMove ? player.getLocation() : null,
                teleportAction,
                savedExp, savedLevel, savedWalkSpeed, savedFlySpeed
        );
        warmupTasks.put(player.getUniqueId(), warmupTask);

        // Countdown tick task (updates exp bar + level every second)
        final AtomicInteger remaining = new AtomicInteger(warmupSeconds);
        // The timer first fires after 20 ticks and then every 20. For a 5-second warmup the level
        // and bar go 4 and 0.8, 3 and 0.6, 2 and 0.4, then 1 and 0.2. The fifth run sees 0 and
        // changes nothing, since the delayed task restores the state at that point.
        BukkitTask tickTask = plugin.getServer().getScheduler().runTaskTimer(plugin, () -> {
            int left = remaining.decrementAndGet();

            // After the warmup is cancelled or finished, later runs do nothing.
            if (!warmupTasks.containsKey(player.getUniqueId())) return;

            if (left > 0) {
                // Update exp bar: countdown from full to empty
                player.setLevel(left);
                player.setExp((float) left / warmupSeconds);
            }
        }, 20L, 20L);

        // Assigned only after scheduling, which is why tickTask is not final and is null-checked
        // before cancelling.
        warmupTask.tickTask = tickTask;

        // Main delayed task — teleport when countdown completes
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // Runs after warmupSeconds * 20 ticks, so 100 ticks for 5 seconds.
            UUID uuid = player.getUniqueId();
            // The two-argument remove succeeds only if the map still holds this exact warmup. A
            // delayed task left over from an earlier, cancelled warmup for the same player
            // therefore cannot run or end a newer one.
            WarmupTask t = warmupTasks.remove(uuid, warmupTask) ? warmupTask : null;
            if (t != null && player.isOnline()) {
                // Restore original exp/level/speed before teleporting
                if (t.tickTask != null) t.tickTask.cancel();
                player.setLevel(t.savedLevel);
                player.setExp(t.savedExp);
                if (freeze) {
                    player.setWalkSpeed(t.savedWalkSpeed);
                    player.setFlySpeed(t.savedFlySpeed);
                }
                // The entry is already removed when the teleport runs, so onPlayerTeleport finds
                // nothing to cancel for the warmup's own teleport.
                t.teleportAction.run();
            }
        }, warmupSeconds * 20L);
    }

    /**
     * Does nothing when no warmup is pending, which lets startWarmup, death and quit call it
     * unconditionally. Speeds are restored only if freezing is enabled in the config at the time
     * of cancelling.
     */
    public void cancelWarmup(Player player) {
        UUID uuid = player.getUniqueId();
        WarmupTask t = warmupTasks.remove(uuid);
        if (t == null) return;

        if (t.tickTask != null) t.tickTask.cancel();

        // Restore original player state
        player.setLevel(t.savedLevel);
        player.setExp(t.savedExp);

        boolean freeze = plugin.getHomeConfig().getBoolean("teleport.freeze-on-warmup", true);
        if (freeze) {
            player.setWalkSpeed(t.savedWalkSpeed);
            player.setFlySpeed(t.savedFlySpeed);
        }
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // Moves within the same block, such as turning the head or a small step, are ignored. For
        // example, x going from 10.2 to 10.8 stays in block 10 and does not cancel.
        if (event.getFrom().getBlockX() == event.getTo().getBlockX()
                && event.getFrom().getBlockY() == event.getTo().getBlockY()
                && event.getFrom().getBlockZ() == event.getTo().getBlockZ()) {
            return;
        }

        Player player = event.getPlayer();
        WarmupTask task = warmupTasks.get(player.getUniqueId());
        // No start location means moving is allowed during this warmup
        if (task == null || task.startLocation == null) return;

        cancelWarmup(player);
        String cancelMsg = plugin.getHomeConfig().getString("messages.warmup-cancelled",
                "&cTeleport cancelled because you moved.");
        player.sendMessage(TeamPlugin.color(cancelMsg));
    }

    @EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        Player player = event.getPlayer();
        // Any other teleport of the player while a warmup is pending cancels it and restores the
        // saved state.
        if (warmupTasks.containsKey(player.getUniqueId())) {
            cancelWarmup(player);
        }
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        cancelWarmup(event.getEntity());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        cancelWarmup(event.getPlayer());
        // Clear any pending owner confirmations for this player
        plugin.getTeamManager().clearOwnerConfirmation(event.getPlayer().getUniqueId());
    }

    /**
     * Holds what is needed to finish or undo one warmup: the start location for move checks, the
     * teleport to run, the values to restore and the countdown task to stop.
     */
    private static class WarmupTask {
        final Location startLocation;
        final Runnable teleportAction;
        final float savedExp;
        final int savedLevel;
        final float savedWalkSpeed;
        final float savedFlySpeed;
        BukkitTask tickTask;

        WarmupTask(Location startLocation, Runnable teleportAction,
                   float savedExp, int savedLevel,
                   float savedWalkSpeed, float savedFlySpeed) {
            this.startLocation = startLocation;
            this.teleportAction = teleportAction;
            this.savedExp = savedExp;
            this.savedLevel = savedLevel;
            this.savedWalkSpeed = savedWalkSpeed;
            this.savedFlySpeed = savedFlySpeed;
        }
    }
}
