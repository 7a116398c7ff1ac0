package app.effect.support;

import P783.P883.p383.p378.nt;

/**
 * ExoPlayer's Timeline under this package's name: the media a player holds.
 */
public class MediaTimeline extends nt {
}
