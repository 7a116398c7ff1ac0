package app.effect.support;

import android.os.Process;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A fixed number of background-priority threads taking their tasks from the given queue.
 */
public class ThreadPool extends ThreadPoolExecutor {

    public ThreadPool(int threads, TaskQueue queue) {
        super(threads, threads, 0L, TimeUnit.MILLISECONDS, queue,
                task -> new Thread(new PriorityRunnable(task, Process.THREAD_PRIORITY_BACKGROUND)));
    }
}
