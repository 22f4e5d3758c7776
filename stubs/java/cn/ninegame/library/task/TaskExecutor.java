/*
 * Stand-in for the ninegame task library (outside code that no registry serves): one shared pool
 * of background threads.
 */
package cn.ninegame.library.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor {

    private static final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "TaskExecutor");
        thread.setDaemon(true);
        return thread;
    });

    private TaskExecutor() {
    }

    public static void execute(Runnable task) {
        pool.execute(task);
    }
}
