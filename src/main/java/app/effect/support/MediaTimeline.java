package app.effect.support;

import com.google.android.exoplayer2.Timeline;

/**
 * ExoPlayer's Timeline under this package's name: the media a player holds.
 */
public class MediaTimeline extends Timeline {
}
