package app.effect.support;

/**
 * The network request priorities under the name the template list screen uses.
 */
public final class Priority {
    public static final RequestPriority LOW = RequestPriority.LOW;

    private Priority() {
    }
}
