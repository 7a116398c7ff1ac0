package app.effect.support;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * The pools' queue of waiting tasks: requests of higher priority are taken first, and any other
 * task comes after every request.
 */
public class TaskQueue extends PriorityBlockingQueue<Runnable> {

    public TaskQueue(int initialCapacity) {
        super(initialCapacity, (first, second) -> rank(second) - rank(first));
    }

    private static int rank(Runnable task) {
        if (task instanceof NetworkRequest) {
            return ((NetworkRequest) task).getPriority().ordinal();
        }
        return -1;
    }
}
