package app.effect.support;

import P783.P883.p383.p378.a50;
import P783.P883.p383.p378.ns;

import android.content.Context;

/**
 * ExoPlayer's ExoPlayerFactory under this package's name.
 */
public class PlayerFactory extends ns {

    /**
     * Returns a new player for the context: newSimpleInstance under another name.
     */
    public static VideoPlayer createPlayer(Context context, a50 trackSelector) {
        return new VideoPlayer(context);
    }
}
