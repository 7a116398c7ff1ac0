/*
 * Runs, from the list screen's task pump, the follow-up to one finished FFmpeg command of the
 * music trim. On return code 0, once the callback's index equals the number of segments, it
 * dismisses the encode dialog, clears the field and returns the output path through returnResult,
 * then calls encodeSegment again. Any other code is only logged.
 */
package com.cyvolio.android.MagicEffect;

import android.util.Log;

import java.util.concurrent.Callable;

class EncodeCompletionTask implements Callable<Object> {
    final EncodeCallback callback;
    final int returnCode;

    EncodeCompletionTask(EncodeCallback callback, int returnCode) {
        this.callback = callback;
        this.returnCode = returnCode;
    }

    public Object call() {
        if (returnCode == 0) {
            // encodeSegment advances the index before starting the command, so a one-segment trim
            // arrives here with index 1 and matches size 1.
            if (callback.segmentIndex == callback.segments.size()) {
                try {
                    if (callback.activity.encodeDialog != null) {
                        LoadingDialogHelper.dismissLoadingDialog();
                    }
                } catch (Exception e) {
                } finally {
                    callback.activity.encodeDialog = null;
                }
                callback.activity.returnResult(callback.outputPath);
            }
            callback.activity.encodeSegment(callback.segmentIndex, callback.segments, callback.outputPath);

        } else {
            Log.d("BackGround", String.format("Encode failed with rc=%d.", new Object[]{Integer.valueOf(returnCode)}));
        }
        return null;
    }
}
