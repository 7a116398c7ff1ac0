/*
 * Lazily creates one shared instance with double-checked locking, and that instance builds a
 * single DefaultExecutorSupplier in its constructor that every caller of getStore shares.
 */
package app.effect.support;

public class ServiceLocator {

    private static ServiceLocator instance;

    private final ExecutorSupplier store;

    private ServiceLocator() {
        store = new DefaultExecutorSupplier();
    }

    public static ServiceLocator getInstance() {
        if (instance == null) {
            synchronized (ServiceLocator.class) {
                if (instance == null) {
                    instance = new ServiceLocator();
                }
            }
        }
        return instance;
    }

    public ExecutorSupplier getStore() {
        return store;
    }

}
