package app.effect.support;

import P783.P883.p383.p378.d60;
import P783.P883.p383.p378.y40;

/**
 * ExoPlayer's AdaptiveTrackSelection under this package's name.
 */
public class AdaptiveSelection extends y40 {

    /**
     * AdaptiveTrackSelection.Factory under this package's name.
     */
    public static class Factory extends y40.d {

        public Factory(d60 bandwidthMeter) {
            super(bandwidthMeter);
        }
    }
}
