// Stands in for ExoPlayer's com.google.android.exoplayer2.Player.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * ExoPlayer's Player and its EventListener.
 */
public interface Player {

    /** The player has nothing to play. */
    int STATE_IDLE = 1;
    /** The player is preparing its media. */
    int STATE_BUFFERING = 2;
    /** The player can play at once. */
    int STATE_READY = 3;
    /** The player has played to the end. */
    int STATE_ENDED = 4;

    /**
     * Player.EventListener: the player tells it of its state (onPlayerStateChanged) and of errors
     * (onPlayerError). The other methods are the listener's further events.
     */
    interface EventListener {
        void onPlayerError(ExoPlaybackException error);

        void onPositionDiscontinuity(int reason);

        // by default it tells the form with a manifest, which here is none
        default void onTimelineChanged(Timeline timeline, int reason) {
            onTimelineChanged(timeline, null, reason);
        }

        void onTimelineChanged(Timeline timeline, Object manifest, int reason);

        // by default there is nothing further to tell
        default void onLoadingChanged(boolean isLoading) {
        }

        // by default there is nothing further to tell
        default void onRepeatModeChanged(int repeatMode) {
        }

        void onShuffleModeEnabledChanged(boolean shuffleModeEnabled);

        void onPlaybackStateChanged(int playbackState);

        void onSeekProcessed();

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onIsLoadingChanged(boolean isLoading);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);
    }
}
