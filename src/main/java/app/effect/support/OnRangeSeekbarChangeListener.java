package app.effect.support;

/**
 * Told the range's two values each time a thumb of a RangeSeekbar moves.
 */
public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
