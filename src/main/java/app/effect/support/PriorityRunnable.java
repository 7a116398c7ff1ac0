package app.effect.support;

/**
 * Runs the wrapped Runnable after setting the calling thread's priority.
 */
final class PriorityRunnable implements Runnable {
    private final Runnable runnable;
    private final int priority;

    public PriorityRunnable(Runnable runnable, int priority) {
        this.runnable = runnable;
        this.priority = priority;
    }

    @Override
    public final void run() {
        // The priority is set on whichever thread runs this and stays set after the task ends.
        android.os.Process.setThreadPriority(this.priority);
        this.runnable.run();
    }
}
