package com.cyvolio.android.MagicEffect;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;

import java.util.ArrayList;

class EncodeCallback implements ExecuteCallback {
    final MEListMusicActivity activity;
    final String outputPath;
    final ArrayList segments;
    final int segmentIndex;

    EncodeCallback(MEListMusicActivity activity, int segmentIndex, ArrayList segments, String outputPath) {
        this.activity = activity;
        this.segmentIndex = segmentIndex;
        this.segments = segments;
        this.outputPath = outputPath;
    }

    /**
     * FFmpeg calls this on its own thread. The work is passed to the task queue so the activity is
     * only touched from the pump.
     */
    public void apply(long executionId, int returnCode) {
        Config.printLastCommandOutput(4);
        activity.wakeTaskQueue();
        MEListMusicActivity.postTask(new EncodeCompletionTask(this, returnCode));
    }
}
