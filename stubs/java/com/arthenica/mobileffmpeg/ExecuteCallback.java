// Stands in for mobile-ffmpeg's com.arthenica.mobileffmpeg.ExecuteCallback.
package com.arthenica.mobileffmpeg;

/**
 * Told on the main thread how an asynchronous ffmpeg run ended.
 */
public interface ExecuteCallback {

    /**
     * Called with the run's id and its return code (Config.RETURN_CODE_SUCCESS when it succeeded).
     */
    void apply(long executionId, int returnCode);
}
