// Stands in for ExoPlayer's com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/**
 * AdaptiveTrackSelection, which switches tracks with the download speed, and its Factory.
 */
public class AdaptiveTrackSelection {

    /**
     * AdaptiveTrackSelection.Factory, built on a bandwidth meter.
     * MediaPlayer, which plays the media here, adapts to the download speed itself.
     */
    public static class Factory {

        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
