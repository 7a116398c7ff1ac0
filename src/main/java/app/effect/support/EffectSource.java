package app.effect.support;

/**
 * The type of the source a ResultHolder hands out.
 */
public interface EffectSource {
}
