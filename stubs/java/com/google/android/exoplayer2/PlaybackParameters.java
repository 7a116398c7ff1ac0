// Stands in for ExoPlayer's com.google.android.exoplayer2.PlaybackParameters.
package com.google.android.exoplayer2;

/**
 * The speed and pitch of playback, as a listener is told of them.
 */
public class PlaybackParameters {
}
