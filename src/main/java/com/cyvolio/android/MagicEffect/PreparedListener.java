/*
 * Starts the video view, reached through the task's callback and encoder, as soon as the media
 * player has prepared the clip.
 */
package com.cyvolio.android.MagicEffect;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {

    final EncodeResultTask task;

    PreparedListener(EncodeResultTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        task.callback.encoder.videoView.start();
    }
}
