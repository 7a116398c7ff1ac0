// Stands in for PercentageChartView's com.ramijemli.percentagechartview.callback.ProgressTextFormatter.
package com.ramijemli.percentagechartview.callback;

/**
 * Gives the text a percentage chart shows for its progress.
 */
public interface ProgressTextFormatter {
    /** Returns the text shown for the progress. */
    String provideFormattedText(float progress);
}
