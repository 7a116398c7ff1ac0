package app.effect.support;

import P783.P883.p383.p378.a50;
import P783.P883.p383.p378.y40;

/**
 * ExoPlayer's DefaultTrackSelector under this package's name.
 */
public class VideoTrackSelector extends a50 {

    public VideoTrackSelector(y40.d trackSelectionFactory) {
        super(trackSelectionFactory);
    }
}
