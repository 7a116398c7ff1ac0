// Stands in for ExoPlayer's com.google.android.exoplayer2.source.TrackGroupArray under its obfuscated name x20.
package P783.P883.p383.p378;

/**
 * The tracks the media offers, as a listener is told of them.
 */
public class x20 {
}
