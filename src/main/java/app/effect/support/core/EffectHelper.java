package app.effect.support.core;

/**
 * Something the share screen holds while it is open and releases when it closes.
 */
public interface EffectHelper {
    void release();
}
