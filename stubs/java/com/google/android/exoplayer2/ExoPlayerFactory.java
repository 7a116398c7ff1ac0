// Stands in for ExoPlayer's com.google.android.exoplayer2.ExoPlayerFactory.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import android.content.Context;

/**
 * Makes players.
 */
public class ExoPlayerFactory {

    /**
     * Returns a new player for the context. The track selector is not kept: MediaPlayer, which
     * plays the media here, chooses the tracks itself.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        return new SimpleExoPlayer(context);
    }
}
