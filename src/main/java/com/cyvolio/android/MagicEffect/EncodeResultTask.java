/*
 * Turns the return code of one FFmpeg run into the next step of a command chain. Each task holds
 * exactly one of the two callbacks, and call() tests encodeCallback first, so the FfmpegCallback
 * branch runs only for tasks built with the first constructor. On that branch, a success at the
 * last index resets the encoder's flags and swaps the joined file into its video view, while a
 * success at an earlier index passes the same index, commands and paths back to runCommandChain. A
 * failure resets the flags and logs the code.
 */
package com.cyvolio.android.MagicEffect;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.Config;
import com.cyvolio.android.MagicEffect.lib.MEAppConst;
import com.cyvolio.android.MagicEffect.lib.StoragePaths;
import com.cyvolio.android.MagicEffect.lib.ViewFactory;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Handles one FFmpeg result on the poller's thread. It either runs the next command or finishes
 * the chain: the intro join of magiSaveActivityMediaEncoder (FfmpegCallback), or the preview build
 * of MEMainActivity (EncodeCallback).
 */
class EncodeResultTask implements Callable<Object> {

    final FfmpegCallback callback;
    final EncodeCallback encodeCallback;
    /**
     * FFmpeg return code; any value other than Config.RETURN_CODE_SUCCESS takes the failure branch
     * of call() or previewResult().
     */
    final int returnCode;

    /**
     * Chain-join form: encodeCallback stays null, so call() reads every value from callback.
     */
    EncodeResultTask(FfmpegCallback callback, int returnCode) {
        super();
        this.callback = callback;
        this.encodeCallback = null;
        this.returnCode = returnCode;
    }

    /**
     * Preview form: callback stays null, and call() returns from previewResult() before it would
     * read callback.
     */
    EncodeResultTask(EncodeCallback encodeCallback, int returnCode) {
        this.callback = null;
        this.encodeCallback = encodeCallback;
        this.returnCode = returnCode;
    }

    @Override
    public Object call() {
        if (encodeCallback != null) {
            return previewResult();
        }
        if (returnCode == Config.RETURN_CODE_SUCCESS) {

            callback.encoder.encodeSucceeded = true;

            Log.d("BackGround FFMPEG ", "onFinish");
            // index equal to commands.size() ends the chain. With 3 commands, index 3 runs the
            // finishing steps, while index 1 or 2 starts the next command.
            if (callback.index == callback.commands.size()) {

                                MEAppConst.debugMode = false;
                                // Clearing encoding marks the encoder as idle before the result is
                                // shown.
                                callback.encoder.encoding = false;

                                StoragePaths.createFolders();

                if (callback.encoder.encodeSucceeded) {

                    // The joined file replaces the source clip, so the source is deleted before
                    // playback switches to outputPath, which is added to the MediaStore.
                    ViewFactory.deleteFile(new File(callback.sourcePath));

                    callback.encoder.videoPath = callback.outputPath;
                    callback.encoder.videoView.setVideoURI(Uri.fromFile(new File(callback.encoder.videoPath)));
                    // Both listeners get this task, so they can reach the same callback and
                    // encoder.
                    callback.encoder.videoView.setOnPreparedListener(new PreparedListener(EncodeResultTask.this));

                    callback.encoder.videoView.setOnCompletionListener(new CompletionListener(EncodeResultTask.this));
                    // Registers the joined file's path, now held in encoder.videoPath, with the
                    // MediaStore.
                    callback.encoder.insertIntoMediaStore(new File(callback.encoder.videoPath));

                    // The rate dialog holder is created only when the rateMagic flag in the
                    // package-named private preferences is false or absent.
                    if(!callback.encoder.getSharedPreferences(callback.encoder.getPackageName(), Context.MODE_PRIVATE).getBoolean("rateMagic",false)) {
                        callback.encoder.rateDialogHolder = callback.encoder.new RateDialogHolder();
                    }
                } else {
                    Toast.makeText(callback.encoder, "Can not make video", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Run the next command of the chain.
                callback.encoder.runCommandChain(callback.index, callback.commands, callback.sourcePath, callback.outputPath);
            }
        } else {
            new StringBuilder().append("Fail with output ").append(callback.failedPath);
                   MEAppConst.debugMode = false;
                   // No runCommandChain call is made on this branch, so the chain stops here with
                   // both flags cleared.
                   callback.encoder.encoding = false;

                   callback.encoder.encodeSucceeded = false;

            Log.d("BackGround", String.format("Encode failed with rc=%d.", returnCode));
        }
        return null;
    }

    private Object previewResult() {
        final MEMainActivity previewActivity = encodeCallback.previewActivity;

        if (returnCode == Config.RETURN_CODE_SUCCESS) {
            Log.d("BackGround", "Encode completed successfully; playing video.");

            // segmentIndex equal to segments.size() means the last item is encoded. Only then is
            // the result published and played. runCommandChain is still called afterwards.
            if (encodeCallback.segmentIndex == encodeCallback.segments.size()) {
                // The dialog is dismissed first, then outputPath is stored on the activity and in
                // AppState.currentName before playback starts.
                LoadingDialogHelper.dismissLoadingDialog();
                previewActivity.outputLink = encodeCallback.outputPath;
                AppState.currentName = encodeCallback.outputPath;
                previewActivity.playMusic(encodeCallback.outputPath);
            }
            previewActivity.runCommandChain(encodeCallback.segmentIndex, encodeCallback.segments, encodeCallback.outputPath);

        } else {
            // On failure the loading dialog is not dismissed here and runCommandChain is not
            // called again.
            Log.d("BackGround", String.format("Encode failed with rc=%d.", returnCode));
        }
        return null;
    }
}
