/*
 * Completion handler for one asynchronous FFmpeg command in the activity's chain. It prints that
 * run's console output, then queues a NextCommandCallable with the return code, so the activity's
 * queue poller, not this callback, decides whether the next command starts.
 */
package com.cyvolio.android.MagicEffect;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;

import java.util.ArrayList;

class FfmpegCompletionCallback implements ExecuteCallback {
    final MEMainActivity activity;
    final int nextIndex;
    final ArrayList commands;
    final String outputPath;

    FfmpegCompletionCallback(MEMainActivity activity, int nextIndex, ArrayList commands, String outputPath) {
        this.activity = activity;
        this.nextIndex = nextIndex;
        this.commands = commands;
        this.outputPath = outputPath;
    }

    @Override
    public void apply(final long executionId, final int returnCode) {
        Config.printLastCommandOutput(4);
        MEMainActivity.enqueue(new NextCommandCallable(this, returnCode));
    }
}
