package com.cyvolio.android.mbit;

import android.media.MediaPlayer;

/**
 * Holds the one MediaPlayer that the BaseVideoPlayer views play through, and the view it plays
 * for. Starting a video in one view releases the player of the previous one.
 */
public class VideoPlayerManager {
    private static VideoPlayerManager instance;
    public MediaPlayer player;
    /**
     * The view the player currently plays for.
     */
    public BaseVideoPlayer owner;

    public static synchronized VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    /**
     * Releases the player of the previous view and creates a new one for the given view.
     */
    public MediaPlayer newPlayer(BaseVideoPlayer view) {
        release();
        player = new MediaPlayer();
        owner = view;
        return player;
    }

    /**
     * Releases the player, if any, and forgets its view.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        owner = null;
    }
}
