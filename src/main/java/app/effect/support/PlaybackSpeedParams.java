package app.effect.support;

import com.google.android.exoplayer2.PlaybackParameters;

/**
 * ExoPlayer's PlaybackParameters under this package's name: the speed and pitch of playback.
 */
public class PlaybackSpeedParams extends PlaybackParameters {
}
