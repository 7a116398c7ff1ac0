/*
 * Supplies the executors behind ExecutorSupplier: a CPU pool sized from the processor count, a
 * two-thread network pool and a serial executor, each created once in the constructor and returned
 * as the same instance on every call.
 */
package app.effect.support;

import java.util.concurrent.Executor;

public class DefaultExecutorSupplier implements ExecutorSupplier {
    /**
     * Number of cores to decide the number of threads
     */
    public static final int cpuPoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;

    private final ThreadPool cpuPool;
    private final ThreadPool networkPool;
    private final Executor serialExecutor;

    public DefaultExecutorSupplier() {
        // Both thread pools are built over this single queue, so CPU and network work share it.
        TaskQueue queue = new TaskQueue(10);
        cpuPool = new ThreadPool(cpuPoolSize, queue);
        networkPool = new ThreadPool(2, queue);
        serialExecutor = new SerialExecutor();
    }

    @Override
    public ThreadPool getCpuPool() {
        return cpuPool;
    }

    @Override
    public Executor getSerialExecutor() {
        return serialExecutor;
    }

    @Override
    public ThreadPool getNetworkPool() {
        return networkPool;
    }
}
