package app.effect.support;

/**
 * Receives a finished result, alone or together with its status.
 */
public interface ResultCallback {
    void onResult(Object value);

    void onResult(Object result, Object status);
}
