package app.effect.support;

/**
 * How soon a network request is taken from the queue, from last to first.
 */
public enum RequestPriority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
