package app.effect.support;

import com.google.android.exoplayer2.ExoPlaybackException;

/**
 * ExoPlayer's ExoPlaybackException under this package's name: an error that stopped playback.
 */
public class PlaybackError extends ExoPlaybackException {

    PlaybackError(ExoPlaybackException error) {
        super(error.getMessage());
    }
}
