// Stands in for mobile-ffmpeg's com.arthenica.mobileffmpeg.StatisticsCallback.
package com.arthenica.mobileffmpeg;

/**
 * Told of each progress report of a running ffmpeg, on the thread that reads its output.
 */
public interface StatisticsCallback {

    /**
     * Called with the latest progress report.
     */
    void apply(Statistics statistics);
}
