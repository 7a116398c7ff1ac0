// Stands in for PercentageChartView's ProgressTextFormatter under its obfuscated name k81.
package P783.P883.p383.p378;

/**
 * Gives the text a percentage chart shows for its progress.
 */
public interface k81 {
    // a stands for provideFormattedText(float)
    String a(float progress);
}
