// Stands in for ExoPlayer's com.google.android.exoplayer2.trackselection.DefaultTrackSelector under its obfuscated name a50.
package P783.P883.p383.p378;

/**
 * The track selector a player is built with, on a factory of track selections. MediaPlayer,
 * which plays the media here, chooses the tracks itself.
 */
public class a50 {

    public a50(y40.d trackSelectionFactory) {
    }
}
