package app.effect.support.core;

/**
 * The network request priorities under the name the more-apps screen uses.
 */
public final class RequestPriority {
    public static final app.effect.support.RequestPriority LOW = app.effect.support.RequestPriority.LOW;

    private RequestPriority() {
    }
}
