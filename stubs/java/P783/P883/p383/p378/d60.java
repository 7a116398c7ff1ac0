// Stands in for ExoPlayer's com.google.android.exoplayer2.upstream.DefaultBandwidthMeter under its obfuscated name d60.
package P783.P883.p383.p378;

/**
 * The meter of download speed a track selection is built with. MediaPlayer, which plays the media
 * here, measures and adapts itself, so the meter holds nothing.
 */
public class d60 {
}
