package app.effect.support;

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/**
 * ExoPlayer's AdaptiveTrackSelection under this package's name.
 */
public class AdaptiveSelection extends AdaptiveTrackSelection {

    /**
     * AdaptiveTrackSelection.Factory under this package's name.
     */
    public static class Factory extends AdaptiveTrackSelection.Factory {

        public Factory(DefaultBandwidthMeter bandwidthMeter) {
            super(bandwidthMeter);
        }
    }
}
