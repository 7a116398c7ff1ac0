/*
 * Wraps one MediaPlayer for a single audio Uri and formats playback times into two optional
 * TextViews. init2 stores the Uri, creates a Handler on the calling thread's Looper and builds a
 * prepared player; play starts it and release frees it, so init2 must come first. When playback
 * ends, the internal listener resets both time texts to zero and forwards the event to each entry
 * in completionListeners.
 */
package com.cyvolio.android.Lyrics;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

// Singleton media player manager

public class AudioPlayerManager {
    private static AudioPlayerManager instance;

    /**
     * Static, so the Uri set through any instance's init2 is the one every instance prepares and
     * checks.
     */
    private static Uri mediaUri;
    private MediaPlayer mediaPlayer;
    private Handler handler;
    @Deprecated
    private TextView currentTimeView;
    private TextView durationView;
    private ArrayList<MediaPlayer.OnCompletionListener> completionListeners= new ArrayList<>();

    // Get singleton instance
    public static AudioPlayerManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayerManager();
        }
        return instance;
    }



    /**
     * Each listener gets the manager's current mediaPlayer field, in insertion order.
     */
    private void notifyCompletionListeners(MediaPlayer mp) {
        for (MediaPlayer.OnCompletionListener listener : completionListeners) {
            listener.onCompletion(mp);
        }
    }

    /**
     * Releasing first means repeated init2 calls keep one player. prepare() blocks until the
     * source is ready; failures in setDataSource or prepare are only printed, and the player still
     * gets the completion listener.
     */
    private void prepareMediaPlayer(Context context) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(context, mediaUri);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mediaPlayer.setOnCompletionListener(internalCompletionListener);
    }

    private MediaPlayer.OnCompletionListener internalCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {

            // Reset TextView
            updateCurrentTimeText(0);
            updateDurationText(0);
            notifyCompletionListeners(mediaPlayer);
        }
    };

    private Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
        }
    };

    @Deprecated
    private void updateCurrentTimeText(int mCurrentPosition) {
        // Returns quietly while no view is set; a negative position throws.
        if (currentTimeView == null) {
            return;
        }

        if (mCurrentPosition < 0) {
            throw new IllegalArgumentException(
                    "Current playback time cannot be negative");
        }

        // 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so "02:05"; minutes do not wrap, so
        // 3725000 ms shows "62:05".
        StringBuilder playTimeBuilder = new StringBuilder();
        // Format current time to MM:SS
        playTimeBuilder.append(String.format(
                "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(mCurrentPosition),
                TimeUnit.MILLISECONDS.toSeconds(mCurrentPosition)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                        .toMinutes(mCurrentPosition)))); // Show current position / total duration

        playTimeBuilder.append("/");

        // Stays 0 without a player or when getDuration throws, leaving text such as "00:00/".
        long mDuration = 0;

        if (mediaPlayer != null) {
            try {
                mDuration = mediaPlayer.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (mDuration != 0) {
            playTimeBuilder
                    .append(String
                            .format(
                                    "%02d:%02d",
                                    TimeUnit.MILLISECONDS.toMinutes(mDuration),
                                    TimeUnit.MILLISECONDS.toSeconds(mDuration)
                                            - TimeUnit.MINUTES
                                            .toSeconds(TimeUnit.MILLISECONDS
                                                    .toMinutes(mDuration)))) // Show total duration
            ;
        }

        currentTimeView.setText(playTimeBuilder.toString());
    }

    private void updateDurationText(int mCurrentPosition) {
        if (durationView == null) {
            return;
        }

        if (mCurrentPosition < 0) {
            throw new IllegalArgumentException(
                    "Current playback time cannot be negative");
        }

        StringBuilder playTimeBuilder = new StringBuilder();

        // Format current time to MM:SS
        playTimeBuilder.append(String.format(
                "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(mCurrentPosition),
                TimeUnit.MILLISECONDS.toSeconds(mCurrentPosition)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                        .toMinutes(mCurrentPosition))));

        // Shows only the formatted position, with no slash or total.
        durationView.setText(playTimeBuilder);
    }

    public AudioPlayerManager(){
    }

    /**
     * A null Uri throws before any state changes. Returns this rather than the singleton, so
     * chaining acts on the receiving instance.
     */
    public AudioPlayerManager init2(Context context, Uri uri) {
        if (uri == null) {
            throw new IllegalArgumentException("Uri cannot be null");
        }

        if (instance == null) {
            instance = new AudioPlayerManager();
        }

        mediaUri = uri;

        // Handler() binds to the calling thread's Looper and throws if that thread has none.
        handler = new Handler();

        prepareMediaPlayer(context);

        return this;
    }

    public void play() {
        // After release the Uri stays set but mediaPlayer is null, so the next check throws before
        // the nulled handler is used.
        if (mediaUri == null) {
            throw new IllegalStateException(
                    "Uri cannot be null. Call init() before calling this method");
        }

        if (mediaPlayer == null) {
            throw new IllegalStateException(
                    "Call init() before calling this method");
        }

        // If is playing, ignore this call
        if (mediaPlayer.isPlaying()) {
            return;
        }

        // Otherwise, schedule the progress updater and start playback
        handler.postDelayed(progressUpdater, 100);

        mediaPlayer.start();
    }

    public void release() {
        // A second call does nothing. stop, reset and release run in that order before the field
        // is cleared; mediaUri is kept.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;

            handler = null;
        }
    }
}
