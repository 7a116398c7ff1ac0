/*
 * Receives the return code of one asynchronous FFmpeg command and turns it into a task on the
 * activity's static queue, where the 250 ms poller runs it. The fields carry the chain's state
 * over to that task.
 */
package com.cyvolio.android.MagicEffect;

import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;

import java.util.ArrayList;

class FfmpegCallback implements ExecuteCallback {

    final magiSaveActivityMediaEncoder encoder;
    /**
     * Position of the next command in commands: runCommandChain passes the index after the one it
     * just started.
     */
    final int index;
    final ArrayList commands;
    final String sourcePath;
    final String outputPath;
    final String failedPath;

    FfmpegCallback(magiSaveActivityMediaEncoder encoder, int index, ArrayList commands, String sourcePath,
    String outputPath, String failedPath) {
        super();
        this.encoder = encoder;
        this.index = index;
        this.commands = commands;
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
        this.failedPath = failedPath;
    }

    @Override
    public void apply(long executionId, int returnCode) {

        Config.printLastCommandOutput(Log.INFO);

        magiSaveActivityMediaEncoder.postNoOpTask();
        magiSaveActivityMediaEncoder.enqueueTask(new EncodeResultTask(FfmpegCallback.this, returnCode));
    }
}
