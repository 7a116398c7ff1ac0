package app.effect.support;

import P783.P883.p383.p378.x20;

/**
 * ExoPlayer's TrackGroupArray under this package's name: the tracks the media offers.
 */
public class TrackGroups extends x20 {
}
