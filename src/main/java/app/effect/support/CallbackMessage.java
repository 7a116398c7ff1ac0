package app.effect.support;

/**
 * A result and its status, sent as a Message's obj to a CallbackHandler.
 */
public class CallbackMessage {
    public final Object result;
    public final Object status;

    public CallbackMessage(Object result, Object status) {
        this.result = result;
        this.status = status;
    }
}
