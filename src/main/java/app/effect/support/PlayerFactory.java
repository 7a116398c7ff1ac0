package app.effect.support;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import android.content.Context;

/**
 * ExoPlayer's ExoPlayerFactory under this package's name.
 */
public class PlayerFactory extends ExoPlayerFactory {

    /**
     * Returns a new player for the context: newSimpleInstance under another name.
     */
    public static VideoPlayer createPlayer(Context context, DefaultTrackSelector trackSelector) {
        return new VideoPlayer(context);
    }
}
