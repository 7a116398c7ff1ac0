package app.effect.support;

import P783.P883.p383.p378.k81;

/**
 * The percentage chart's text formatter with its method under its real name.
 */
public interface PercentTextFormatter extends k81 {
    String formatText(float value);

    @Override
    default String a(float value) {
        return formatText(value);
    }
}
