// Stands in for ExoPlayer's com.google.android.exoplayer2.extractor.DefaultExtractorsFactory under its obfuscated name cw.
package P783.P883.p383.p378;

/**
 * The factory of container readers a media source is built with. MediaPlayer, which plays the
 * source here, reads every container it knows itself, so the factory holds nothing.
 */
public class cw {
}
