/*
 * Runs on the activity's queue poller after each FFmpeg command and advances the chain. Only a
 * zero return code goes on. After the last command, it dismisses the loading dialog, records the
 * output path in the activity and AppState, and plays that file.
 */
package com.cyvolio.android.MagicEffect;

import android.util.Log;

import java.util.concurrent.Callable;

class NextCommandCallable implements Callable<Object> {
    final FfmpegCompletionCallback callback;
    final int returnCode;

    NextCommandCallable(FfmpegCompletionCallback callback, int returnCode) {
        this.callback = callback;
        this.returnCode = returnCode;
    }

    @Override
    public Object call() {
        if (this.returnCode == 0) {
            try {
                if (this.callback.nextIndex == this.callback.commands.size()) {
                    LoadingDialogHelper.dismissLoadingDialog();
                    this.callback.activity.outputLink = this.callback.outputPath;
                    AppState.currentName = this.callback.outputPath;
                    this.callback.activity.playMusic(this.callback.outputPath);
                }

                // This also runs after the last command, where the out-of-range index ends the
                // chain quietly.
                this.callback.activity.runCommandChain(this.callback.nextIndex, this.callback.commands, this.callback.outputPath);
            } catch (Exception e) {
                Log.e("NextCommandCallable", "Command chain failed", e);
                LoadingDialogHelper.dismissLoadingDialog();
            }
        }
        return null;
    }
}
