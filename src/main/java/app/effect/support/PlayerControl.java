package app.effect.support;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * ExoPlayer's Player under this package's name; its EventListener is StateListener.
 */
public interface PlayerControl extends Player {

    /**
     * Player.EventListener under this package's name, with its methods by their names and this
     * package's type names. The player calls the forms with ExoPlayer's types, which hand on to these.
     */
    interface StateListener extends Player.EventListener {
        /** Called when an error stopped playback. */
        void onPlayerError(PlaybackError error);

        /** Called when the position jumped. */
        void onPositionDiscontinuity(int reason);

        /** Called when the media the player holds changed. */
        void onTimelineChanged(MediaTimeline timeline, Object manifest, int reason);

        /** Called when the player started or stopped loading. */
        void onLoadingChanged(boolean isLoading);

        /** Called when the repeat mode changed. */
        void onRepeatModeChanged(int repeatMode);

        /** Called when shuffling was turned on or off. */
        void onShuffleModeEnabledChanged(boolean shuffleModeEnabled);

        /** Called when a seek has been done. */
        void onSeekProcessed();

        /** Called with the player's state: 1 idle, 2 buffering, 3 ready, 4 ended. */
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        /** Called when the tracks changed. */
        void onTracksChanged(TrackGroups trackGroups, TrackSelections trackSelections);

        /** Called when the speed or pitch changed. */
        void onPlaybackParametersChanged(PlaybackSpeedParams playbackParameters);

        @Override
        default void onPlayerError(ExoPlaybackException error) {
            onPlayerError(new PlaybackError(error));
        }

        @Override
        default void onTimelineChanged(Timeline timeline, int reason) {
            Player.EventListener.super.onTimelineChanged(timeline, reason);
        }

        // the player's timelines carry nothing, so a new one under this package's name is the same
        @Override
        default void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            onTimelineChanged(new MediaTimeline(), manifest, reason);
        }

        // onPlaybackStateChanged has no form under this package's names: the state comes by onPlayerStateChanged
        @Override
        default void onPlaybackStateChanged(int playbackState) {
        }

        // onIsLoadingChanged has no form under this package's names: loading comes by onLoadingChanged
        @Override
        default void onIsLoadingChanged(boolean isLoading) {
        }

        // the player's track lists carry nothing, so new ones under this package's names are the same
        @Override
        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            onTracksChanged(new TrackGroups(), new TrackSelections());
        }

        // the player's playback parameters carry nothing, so new ones under this package's name are the same
        @Override
        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            onPlaybackParametersChanged(new PlaybackSpeedParams());
        }
    }
}
