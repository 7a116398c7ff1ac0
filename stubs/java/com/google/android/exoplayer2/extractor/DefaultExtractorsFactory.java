// Stands in for ExoPlayer's com.google.android.exoplayer2.extractor.DefaultExtractorsFactory.
package com.google.android.exoplayer2.extractor;

/**
 * The factory of container readers a media source is built with. MediaPlayer, which plays the
 * source here, reads every container it knows itself, so the factory holds nothing.
 */
public class DefaultExtractorsFactory {
}
