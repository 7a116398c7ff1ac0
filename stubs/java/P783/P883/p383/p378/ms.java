// Stands in for ExoPlayer's com.google.android.exoplayer2.ExoPlaybackException under its obfuscated name ms.
package P783.P883.p383.p378;

/**
 * An error that stopped playback, told to the listeners.
 */
public class ms extends Exception {

    public ms(String message) {
        super(message);
    }
}
