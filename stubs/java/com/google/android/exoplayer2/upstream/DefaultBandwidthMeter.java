// Stands in for ExoPlayer's com.google.android.exoplayer2.upstream.DefaultBandwidthMeter.
package com.google.android.exoplayer2.upstream;

/**
 * The meter of download speed a track selection is built with. MediaPlayer, which plays the media
 * here, measures and adapts itself, so the meter holds nothing.
 */
public class DefaultBandwidthMeter {
}
