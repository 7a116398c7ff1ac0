package app.effect.support;

import android.os.Process;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A fixed number of background-priority threads taking their tasks from the given queue. The
 * threads are daemons, so an idle pool never keeps the process alive.
 */
public class ThreadPool extends ThreadPoolExecutor {

    public ThreadPool(int threads, TaskQueue queue) {
        super(threads, threads, 0L, TimeUnit.MILLISECONDS, queue, task -> {
            int priority = Process.THREAD_PRIORITY_BACKGROUND;
            Thread thread = new Thread(new PriorityRunnable(task, priority));
            thread.setDaemon(true);
            return thread;
        });
    }
}
