package app.effect.support;

import P783.P883.p383.p378.mt;

import android.content.Context;

/**
 * ExoPlayer's SimpleExoPlayer under this package's name: plays a media source through
 * MediaPlayer and tells its listeners of its states.
 */
public class VideoPlayer extends mt {

    VideoPlayer(Context context) {
        super(context);
    }
}
