// Stands in for mobile-ffmpeg's com.arthenica.mobileffmpeg.Statistics: one progress report of ffmpeg.
package com.arthenica.mobileffmpeg;

/**
 * One progress report of a running ffmpeg: the frames encoded so far and the time reached.
 */
public class Statistics {
    private final long executionId;
    private final int videoFrameNumber;
    private final int time;

    Statistics(long executionId, int videoFrameNumber, int time) {
        this.executionId = executionId;
        this.videoFrameNumber = videoFrameNumber;
        this.time = time;
    }

    /**
     * Returns the number of video frames encoded so far (0 when there is no video output).
     */
    public int getVideoFrameNumber() {
        return videoFrameNumber;
    }

    /**
     * Returns the time reached in the output, in milliseconds.
     */
    public int getTime() {
        return time;
    }
}
