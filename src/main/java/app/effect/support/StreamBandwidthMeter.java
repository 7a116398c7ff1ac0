package app.effect.support;

import P783.P883.p383.p378.d60;

/**
 * ExoPlayer's DefaultBandwidthMeter under this package's name.
 */
public class StreamBandwidthMeter extends d60 {
}
