/*
 * Carries the callback and exit code from ffmpeg's worker thread to the maker activity's
 * main-thread queue. There, call() either publishes the finished video and moves to the share
 * screen, or stops the encode UI.
 */
package com.cyvolio.android.mbit;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.util.Log;

import java.util.concurrent.Callable;

/**
 * Runs from the main-thread queue after ffmpeg ends. Return code 0 means success; anything else
 * is logged and closes the progress dialog, so the maker can be used again.
 */
class EncodeResultTask implements Callable<Object> {
    final FfmpegExecuteCallback callback;

    final int returnCode;

    EncodeResultTask(
            final FfmpegExecuteCallback callback,
            final int returnCode
    ) {
        this.callback = callback;
        this.returnCode = returnCode;
    }

    public Object call() {
        if (returnCode == 0) {
            // Scanning makes the new file visible to gallery apps, and the listener receives the
            // completion call.
            MediaScannerConnection.scanFile(callback.activity.hostActivity,
                    new String[]{callback.outputFile}, null, new MediaScanListener(this));

            System.gc();
            Intent intent =
                    new Intent(callback.activity.hostActivity, MBITMagicShareActivity.class);
            // The share screen gets the output path as plain text. It is the same path given to
            // ffmpeg, because the callback's outputFile was taken from this field.
            intent.putExtra(android.content.Intent.EXTRA_TEXT,
                    callback.activity.outputPath);
            intent.putExtra("backFromGallery", false);
            // finish() right after starting removes the maker, so going back from the share screen
            // does not return to it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            callback.activity.startActivity(intent);
            callback.activity.finish();
        } else {
            Log.d("BackGround",
                    String.format("Encode failed with rc=%d.", returnCode));
            callback.activity.videoDialog.dismiss();
        }
        return null;
    }
}
