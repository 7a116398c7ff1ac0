package com.cyvolio.android.Boo;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.util.Log;

import com.cyvolio.android.mbit.MBITMagicShareActivity;

import java.util.concurrent.Callable;

/**
 * Runs on the main thread through the task poller after FFmpeg ends. Return code 0 scans the
 * output file, opens the share screen and finishes this activity. Any other code logs and closes
 * the progress dialog, so the user is back on the maker.
 */
class EncodeDoneTask implements Callable<Object> {
    final FFmpegCallback callback;
    final int returnCode;

    EncodeDoneTask(FFmpegCallback fFmpegCallback, int i) {
        callback = fFmpegCallback;
        returnCode = i;
    }

    @Override
    public Object call() {
        String format;
        if (returnCode == 0) {
            try {
                Log.d("BackGround", "Encode completed successfully; playing video.");
                FFmpegCallback fFmpegCallback = callback;
                MediaScannerConnection.scanFile(fFmpegCallback.activity.activity, new String[]{fFmpegCallback.outputPath}, null, new MediaScanListener(this));
                System.gc();
                Intent intent = new Intent(callback.activity.activity, MBITMagicShareActivity.class);
                intent.putExtra("android.intent.extra.TEXT", callback.activity.outputPath);
                intent.putExtra("backFromGallery", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                callback.activity.startActivity(intent);
                callback.activity.finish();
                return null;
            } catch (Exception e) {
                e.getMessage();
                format = String.valueOf(e.getMessage());
            }
        } else {
            format = String.format("Encode failed with rc=%d.", returnCode);
        }
        Log.d("BackGround", format);
        callback.activity.createVideoDialog.dismiss();
        return null;
    }
}
