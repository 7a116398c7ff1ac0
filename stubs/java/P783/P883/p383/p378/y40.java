// Stands in for ExoPlayer's com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection under its obfuscated name y40.
package P783.P883.p383.p378;

/**
 * AdaptiveTrackSelection, which switches tracks with the download speed; its Factory is y40.d.
 */
public class y40 {

    /**
     * AdaptiveTrackSelection.Factory under its obfuscated name, built on a bandwidth meter.
     * MediaPlayer, which plays the media here, adapts to the download speed itself.
     */
    public static class d {

        public d(d60 bandwidthMeter) {
        }
    }
}
