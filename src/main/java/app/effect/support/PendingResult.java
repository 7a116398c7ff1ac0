package app.effect.support;

/**
 * Holds a result that is filled in later and read when its callback runs.
 */
public class PendingResult {
    public volatile Object value;
}
