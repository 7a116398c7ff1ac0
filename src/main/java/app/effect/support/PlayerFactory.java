package app.effect.support;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import P783.P883.p383.p378.ns;

import android.content.Context;

/**
 * ExoPlayer's ExoPlayerFactory under this package's name.
 */
public class PlayerFactory extends ns {

    /**
     * Returns a new player for the context: newSimpleInstance under another name.
     */
    public static VideoPlayer createPlayer(Context context, DefaultTrackSelector trackSelector) {
        return new VideoPlayer(context);
    }
}
