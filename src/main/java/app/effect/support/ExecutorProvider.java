/*
 * Gives access to two executors and a way to submit a runnable.
 */
package app.effect.support;

import java.util.concurrent.Executor;

public interface ExecutorProvider {
    Executor getIoExecutor();
    Executor getMainExecutor();
    void execute(Runnable executable);
}
