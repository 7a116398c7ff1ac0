package app.effect.support;

import P783.P883.p383.p378.at;

/**
 * ExoPlayer's PlaybackParameters under this package's name: the speed and pitch of playback.
 */
public class PlaybackSpeedParams extends at {
}
