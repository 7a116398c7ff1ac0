package com.cyvolio.android.MagicEffect;

import android.util.Log;

import com.arthenica.mobileffmpeg.Config;

import java.util.concurrent.Callable;

/**
 * Handles the result of an encode once the FFmpeg command has finished.
 */
class EncodeResultTask implements Callable<Object> {
    final EncodeCallback callback;
    final int returnCode;

    EncodeResultTask(EncodeCallback callback, int returnCode) {
        this.callback = callback;
        this.returnCode = returnCode;
    }

    /**
     * Work only continues on success. Any other return code is just logged, and the loading dialog
     * stays up.
     */
    @Override
    public Object call() {
        final MEPreviewVideoActivity previewActivity = callback.previewActivity;

        if (returnCode == Config.RETURN_CODE_SUCCESS) {
            Log.d("BackGround", "Encode completed successfully; playing video.");

            // position equal to items.size() means the last item is encoded. Only then is the
            // result published and played. continueEncoding is still called afterwards.
            if (callback.position == callback.items.size()) {
                LoadingDialogHelper.dismissLoadingDialog();
                previewActivity.outputPath = callback.outputPath;
                AppState.currentName = callback.outputPath;
                previewActivity.playVideo(callback.outputPath);
            }
            previewActivity.continueEncoding(callback.position, callback.items, callback.outputPath);

        } else {
            Log.d("BackGround", String.format("Encode failed with rc=%d.", returnCode));
        }
        return null;
    }
}
