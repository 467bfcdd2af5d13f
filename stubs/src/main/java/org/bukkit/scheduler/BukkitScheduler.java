// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import org.bukkit.plugin.Plugin;

/** Runs tasks on the main thread as the host advances ticks, and async tasks on worker threads. */
public class BukkitScheduler {
    private final List<BukkitTask> pending = new ArrayList<>();
    private final Consumer<Throwable> onError;
    private final ExecutorService async = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "async-task");
        t.setDaemon(true);
        return t;
    });
    private long currentTick;

    /** onError gets what a task throws. */
    public BukkitScheduler(Consumer<Throwable> onError) { this.onError = onError; }

    public void runTaskLater(Plugin plugin, Runnable task, long delay) { runTaskTimer(plugin, task, delay, -1); }

    /** First run after delay ticks, then every period ticks (period > 0) until cancelled. */
    public synchronized BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask t = new BukkitTask(task, currentTick + delay, period);
        pending.add(t);
        return t;
    }

    public void runTaskAsynchronously(Plugin plugin, Runnable task) { async.execute(() -> run(task)); }

    /** For the host: advances one tick and runs the main-thread tasks due then. */
    public void tick() {
        List<BukkitTask> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            pending.removeIf(BukkitTask::isCancelled);
            for (BukkitTask t : pending) if (t.nextTick <= currentTick) due.add(t);
        }
        for (BukkitTask t : due) {
            if (t.isCancelled()) continue;
            run(t.task);
            synchronized (this) {
                if (t.period > 0) t.nextTick = currentTick + t.period; else pending.remove(t);
            }
        }
    }

    /** For the host: drops the main-thread tasks and waits for the async ones to finish. */
    public void shutdown() {
        synchronized (this) { pending.clear(); }
        async.shutdown();
        try {
            async.awaitTermination(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void run(Runnable task) {
        try {
            task.run();
        } catch (Throwable e) {
            onError.accept(e);
        }
    }
}
