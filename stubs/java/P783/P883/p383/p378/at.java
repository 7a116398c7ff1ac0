// Stands in for ExoPlayer's com.google.android.exoplayer2.PlaybackParameters under its obfuscated name at.
package P783.P883.p383.p378;

/**
 * The speed and pitch of playback, as a listener is told of them.
 */
public class at {
}
