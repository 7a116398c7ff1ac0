/*
 * Receives ffmpeg's completion on the library's worker thread, logs the command output, and hands
 * the exit code to the main-thread queue as an EncodeResultTask.
 */
package com.cyvolio.android.mbit;

import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;

class FfmpegExecuteCallback implements ExecuteCallback {
    final MBITMagicMakerActivity activity;
    final String outputFile;

    FfmpegExecuteCallback(
            final MBITMagicMakerActivity activity,
            final String outputFile
    ) {
        this.activity = activity;
        this.outputFile = outputFile;
    }

    public void apply(
            final long executionId,
            final int returnCode
    ) {
        Config.printLastCommandOutput(Log.INFO);
        // The queue keeps FIFO order, so this no-op task runs before the result task.
        activity.postEmptyTask();
        MBITMagicMakerActivity.postTask(new EncodeResultTask(this, returnCode));
    }
}
