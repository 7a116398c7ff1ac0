package app.effect.support;

import java.util.concurrent.Executor;

/**
 * Hands out the executors the network client runs on: two thread pools and the executor that
 * delivers results on the main thread.
 */
public interface ExecutorSupplier {
    ThreadPool getCpuPool();

    Executor getSerialExecutor();

    ThreadPool getNetworkPool();
}
