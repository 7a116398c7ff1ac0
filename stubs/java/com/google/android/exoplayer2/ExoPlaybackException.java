// Stands in for ExoPlayer's com.google.android.exoplayer2.ExoPlaybackException.
package com.google.android.exoplayer2;

/**
 * An error that stopped playback, told to the listeners.
 */
public class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message) {
        super(message);
    }
}
