// Console host (stubs/): the scheduler of the stand-in Bukkit server; the host advances the ticks.
package consolehost;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

class HostScheduler implements BukkitScheduler {
    private static class Task implements BukkitTask {
        final Runnable task;
        final long period;
        long nextTick;
        volatile boolean cancelled;

        Task(Runnable task, long nextTick, long period) { this.task = task; this.nextTick = nextTick; this.period = period; }

        @Override public void cancel() { cancelled = true; }
    }

    private final List<Task> pending = new ArrayList<>();
    private final Consumer<Throwable> onError;
    private final ExecutorService async = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "async-task");
        t.setDaemon(true);
        return t;
    });
    private long currentTick;

    /** onError gets what a task throws. */
    HostScheduler(Consumer<Throwable> onError) { this.onError = onError; }

    @Override public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return runTaskTimer(plugin, task, delay, -1); }

    /**
     * Here a period of 0 runs the task once and the plugin argument is ignored; Bukkit treats
     * period 0 as 1 and throws for a null or disabled plugin.
     */
    @Override public synchronized BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        Task t = new Task(task, currentTick + delay, period);
        pending.add(t);
        return t;
    }

    /** Runs on a worker thread unless cancelled before it starts. */
    @Override public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        Task t = new Task(task, 0, -1);
        async.execute(() -> { if (!t.cancelled) run(task); });
        return t;
    }

    /** Advances one tick and runs the main-thread tasks due then. */
    void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            pending.removeIf(t -> t.cancelled);
            for (Task t : pending) if (t.nextTick <= currentTick) due.add(t);
        }
        for (Task t : due) {
            if (t.cancelled) continue;
            run(t.task);
            synchronized (this) {
                if (t.period > 0) t.nextTick = currentTick + t.period; else pending.remove(t);
            }
        }
    }

    /** Drops the main-thread tasks and waits for the async ones to finish. */
    void shutdown() {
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
