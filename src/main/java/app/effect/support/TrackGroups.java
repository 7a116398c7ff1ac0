package app.effect.support;

import com.google.android.exoplayer2.source.TrackGroupArray;

/**
 * ExoPlayer's TrackGroupArray under this package's name: the tracks the media offers.
 */
public class TrackGroups extends TrackGroupArray {
}
