// Stands in for ExoPlayer's com.google.android.exoplayer2.Timeline.
package com.google.android.exoplayer2;

/**
 * The media a player holds, as a listener is told of it.
 */
public class Timeline {
}
