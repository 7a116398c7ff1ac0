// Stands in for ExoPlayer's com.google.android.exoplayer2.source.TrackGroupArray.
package com.google.android.exoplayer2.source;

/**
 * The tracks the media offers, as a listener is told of them.
 */
public class TrackGroupArray {
}
