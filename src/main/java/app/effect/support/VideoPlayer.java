package app.effect.support;

import com.google.android.exoplayer2.SimpleExoPlayer;

import android.content.Context;

/**
 * ExoPlayer's SimpleExoPlayer under this package's name: plays a media source through
 * MediaPlayer and tells its listeners of its states.
 */
public class VideoPlayer extends SimpleExoPlayer {

    VideoPlayer(Context context) {
        super(context);
    }
}
