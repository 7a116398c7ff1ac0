package app.effect.support;

import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * ExoPlayer's TrackSelectionArray under this package's name: the tracks chosen for playback.
 */
public class TrackSelections extends TrackSelectionArray {
}
