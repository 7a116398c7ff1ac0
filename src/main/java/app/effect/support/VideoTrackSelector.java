/*
 * Exposes DefaultTrackSelector's constructor taking an adaptive selection factory, which lets the
 * player switch a track group's quality as bandwidth changes.
 */
package app.effect.support;

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/**
 * ExoPlayer's DefaultTrackSelector under this package's name.
 */
public class VideoTrackSelector extends DefaultTrackSelector {

    public VideoTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
        super(trackSelectionFactory);
    }
}
