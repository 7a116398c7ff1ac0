package com.cyvolio.android.MagicEffect;

import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;

import java.util.ArrayList;

/**
 * A small helper class to manage the callback from the FFmpeg encode command.
 */
class EncodeCallback implements ExecuteCallback {
    final MEPreviewVideoActivity previewActivity;
    final int position;
    final ArrayList items;
    final String outputPath;

    EncodeCallback(MEPreviewVideoActivity previewActivity,
                   int position,
                   ArrayList items,
                   String outputPath) {
        this.previewActivity = previewActivity;
        this.position = position;
        this.items = items;
        this.outputPath = outputPath;
    }

    /**
     * Logs the finished command's output, then hands the result to runCallable instead of handling
     * it in this method.
     */
    @Override
    public void apply(long executionId, int returnCode) {
        Config.printLastCommandOutput(Log.INFO);

        MEPreviewVideoActivity.runCallable(new EncodeResultTask(this, returnCode));
    }
}
