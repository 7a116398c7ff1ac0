/*
 * Handles FFmpeg completion by printing the last command output, posting a no-op, then posting
 * EncodeDoneTask with the return code to the activity's queue, where the main-thread poller runs
 * it.
 */
package com.cyvolio.android.Boo;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;

class FFmpegCallback implements ExecuteCallback {
    final MagicStatusMakerMVActivity activity;
    final String outputPath;

    FFmpegCallback(MagicStatusMakerMVActivity magicStatusMakerMVActivity, String str) {
        activity = magicStatusMakerMVActivity;
        outputPath = str;
    }

    @Override
    public void apply(long j, int i) {
        Config.printLastCommandOutput(4);
        activity.enqueueNoOp();
        MagicStatusMakerMVActivity.postTask(new EncodeDoneTask(this, i));
    }
}
