// Stands in for ExoPlayer's com.google.android.exoplayer2.ExoPlayerFactory under its obfuscated name ns.
package P783.P883.p383.p378;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import android.content.Context;

/**
 * Makes players.
 */
public class ns {

    /**
     * Returns a new player for the context. The track selector is not kept: MediaPlayer, which
     * plays the media here, chooses the tracks itself.
     */
    public static mt newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        return new mt(context);
    }

    // f stands for newSimpleInstance(Context, TrackSelector)
    public static mt f(Context context, DefaultTrackSelector trackSelector) {
        return newSimpleInstance(context, trackSelector);
    }
}
