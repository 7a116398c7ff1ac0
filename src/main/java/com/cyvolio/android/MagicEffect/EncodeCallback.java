package com.cyvolio.android.MagicEffect;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;

import java.util.ArrayList;

/**
 * A small helper class to manage the callback from the FFmpeg encode command, for the music trim
 * of MEListMusicActivity or the preview build of MEMainActivity.
 */
class EncodeCallback implements ExecuteCallback {
    final MEListMusicActivity activity;
    final MEMainActivity previewActivity;
    final String outputPath;
    final ArrayList segments;
    final int segmentIndex;

    EncodeCallback(MEListMusicActivity activity, int segmentIndex, ArrayList segments, String outputPath) {
        this.activity = activity;
        this.previewActivity = null;
        this.segmentIndex = segmentIndex;
        this.segments = segments;
        this.outputPath = outputPath;
    }

    EncodeCallback(MEMainActivity previewActivity,
                   int position,
                   ArrayList items,
                   String outputPath) {
        this.activity = null;
        this.previewActivity = previewActivity;
        this.segmentIndex = position;
        this.segments = items;
        this.outputPath = outputPath;
    }

    /**
     * FFmpeg calls this when a command has ended. The work is passed to the screen's task queue so
     * the activity is only touched from the pump: EncodeResultTask for the preview build,
     * EncodeCompletionTask for the music trim.
     */
    public void apply(long executionId, int returnCode) {
        Config.printLastCommandOutput(4);
        if (previewActivity != null) {
            MEMainActivity.enqueue(new EncodeResultTask(this, returnCode));
            return;
        }
        activity.wakeTaskQueue();
        MEListMusicActivity.postTask(new EncodeCompletionTask(this, returnCode));
    }
}
