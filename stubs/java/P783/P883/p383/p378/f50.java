// Stands in for ExoPlayer's com.google.android.exoplayer2.trackselection.TrackSelectionArray under its obfuscated name f50.
package P783.P883.p383.p378;

/**
 * The tracks chosen for playback, as a listener is told of them.
 */
public class f50 {
}
