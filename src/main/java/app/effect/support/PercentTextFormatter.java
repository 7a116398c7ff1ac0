package app.effect.support;

import com.ramijemli.percentagechartview.callback.ProgressTextFormatter;

/**
 * The percentage chart's text formatter, its text given by formatText.
 */
public interface PercentTextFormatter extends ProgressTextFormatter {
    String formatText(float value);

    @Override
    default String provideFormattedText(float value) {
        return formatText(value);
    }
}
