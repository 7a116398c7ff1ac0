// Stands in for ExoPlayer's com.google.android.exoplayer2.trackselection.TrackSelectionArray.
package com.google.android.exoplayer2.trackselection;

/**
 * The tracks chosen for playback, as a listener is told of them.
 */
public class TrackSelectionArray {
}
