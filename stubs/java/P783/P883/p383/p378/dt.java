// Stands in for ExoPlayer's com.google.android.exoplayer2.Player under its obfuscated name dt.
package P783.P883.p383.p378;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * ExoPlayer's Player; its EventListener is dt.a.
 */
public interface dt {

    /** The player has nothing to play. */
    int STATE_IDLE = 1;
    /** The player is preparing its media. */
    int STATE_BUFFERING = 2;
    /** The player can play at once. */
    int STATE_READY = 3;
    /** The player has played to the end. */
    int STATE_ENDED = 4;

    /**
     * Player.EventListener under its obfuscated name: the player tells it of its state (y) and
     * of errors (j). The other methods are the listener's further events.
     */
    interface a {
        // j stands for onPlayerError(ExoPlaybackException)
        void j(ExoPlaybackException error);

        // L0 stands for onPositionDiscontinuity(int)
        void L0(int reason);

        // n stands for onTimelineChanged(Timeline, int)
        void n(Timeline timeline, int reason);

        // B stands for onTimelineChanged(Timeline, Object, int)
        void B(Timeline timeline, Object manifest, int reason);

        // P stands for onLoadingChanged(boolean)
        void P(boolean isLoading);

        // d stands for onRepeatModeChanged(int)
        void d(int repeatMode);

        // e stands for onShuffleModeEnabledChanged(boolean)
        void e(boolean shuffleModeEnabled);

        // f stands for onPlaybackStateChanged(int)
        void f(int playbackState);

        // l stands for onSeekProcessed()
        void l();

        // y stands for onPlayerStateChanged(boolean, int)
        void y(boolean playWhenReady, int playbackState);

        // u stands for onIsLoadingChanged(boolean)
        void u(boolean isLoading);

        // J stands for onTracksChanged(TrackGroupArray, TrackSelectionArray)
        void J(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        // c stands for onPlaybackParametersChanged(PlaybackParameters)
        void c(PlaybackParameters playbackParameters);
    }
}
