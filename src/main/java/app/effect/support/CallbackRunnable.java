/*
 * Holds a callback and a pending result; running it passes the result's value field, read at run
 * time, to the callback.
 */
package app.effect.support;

final class CallbackRunnable implements Runnable {
    private final ResultCallback callback;
    private final PendingResult result;

    CallbackRunnable(ResultCallback callback, PendingResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        this.callback.onResult(this.result.value);
    }
}
