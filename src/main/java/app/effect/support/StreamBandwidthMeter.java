package app.effect.support;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/**
 * ExoPlayer's DefaultBandwidthMeter under this package's name.
 */
public class StreamBandwidthMeter extends DefaultBandwidthMeter {
}
