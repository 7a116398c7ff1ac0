package app.effect.support;

import P783.P883.p383.p378.ms;

/**
 * ExoPlayer's ExoPlaybackException under this package's name: an error that stopped playback.
 */
public class PlaybackError extends ms {

    PlaybackError(ms error) {
        super(error.getMessage());
    }
}
