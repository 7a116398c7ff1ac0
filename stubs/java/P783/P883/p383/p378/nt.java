// Stands in for ExoPlayer's com.google.android.exoplayer2.Timeline under its obfuscated name nt.
package P783.P883.p383.p378;

/**
 * The media a player holds, as a listener is told of it.
 */
public class nt {
}
