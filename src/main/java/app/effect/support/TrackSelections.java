package app.effect.support;

import P783.P883.p383.p378.f50;

/**
 * ExoPlayer's TrackSelectionArray under this package's name: the tracks chosen for playback.
 */
public class TrackSelections extends f50 {
}
