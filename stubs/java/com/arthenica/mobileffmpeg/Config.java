// Stands in for mobile-ffmpeg's com.arthenica.mobileffmpeg.Config: return codes, statistics, output.
package com.arthenica.mobileffmpeg;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The return code of success, the statistics callback fed from ffmpeg's progress reports, and the
 * output of the last command run.
 */
public class Config {
    /** The return code of a run that succeeded. */
    public static final int RETURN_CODE_SUCCESS = 0;

    private static final String TAG = "mobile-ffmpeg";
    private static final Pattern FRAME = Pattern.compile("frame=\\s*(\\d+)");
    private static final Pattern TIME = Pattern.compile("time=\\s*(-?)(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private static volatile StatisticsCallback statisticsCallback;
    private static volatile Statistics lastReceivedStatistics;
    private static volatile String lastCommandOutput = "";

    /**
     * Sets the callback told of every progress report of every run from now on.
     */
    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    /**
     * Forgets the last progress report received.
     */
    public static void resetStatistics() {
        lastReceivedStatistics = null;
    }

    /**
     * Writes the output of the last command run to the log at the given priority.
     */
    public static void printLastCommandOutput(int logPriority) {
        for (String line : lastCommandOutput.split("\n")) {
            Log.println(logPriority, TAG, line);
        }
    }

    /**
     * Reads a line of ffmpeg's output: a progress report ("frame= 12 ... time=00:00:01.20 ...")
     * becomes the last statistics and goes to the callback. A failing callback is logged, as the
     * library does, and the run goes on.
     */
    static void readOutputLine(long executionId, String line) {
        Matcher time = TIME.matcher(line);
        if (!time.find() || !line.contains("size=")) {
            return;
        }
        Matcher frame = FRAME.matcher(line);
        double seconds = Integer.parseInt(time.group(2)) * 3600 + Integer.parseInt(time.group(3)) * 60
                + Double.parseDouble(time.group(4));
        Statistics statistics = new Statistics(executionId, frame.find() ? Integer.parseInt(frame.group(1)) : 0,
                time.group(1).isEmpty() ? (int) Math.round(seconds * 1000) : 0);
        lastReceivedStatistics = statistics;
        StatisticsCallback callback = statisticsCallback;
        if (callback != null) {
            try {
                callback.apply(statistics);
            } catch (Exception e) {
                Log.e(TAG, "Exception thrown inside statistics callback.", e);
            }
        }
    }

    /**
     * Keeps the whole output of the command that has just ended.
     */
    static void setLastCommandOutput(String output) {
        lastCommandOutput = output;
    }
}
