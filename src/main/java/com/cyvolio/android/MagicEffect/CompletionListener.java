/*
 * Loops playback: each time the clip ends, it restarts the video view reached through the task's
 * callback and its encoder.
 */
package com.cyvolio.android.MagicEffect;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {

    final EncodeResultTask task;

    CompletionListener(EncodeResultTask task) {
        this.task = task;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        task.callback.encoder.videoView.start();
    }
}
