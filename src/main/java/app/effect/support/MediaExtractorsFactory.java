package app.effect.support;

import P783.P883.p383.p378.cw;

/**
 * ExoPlayer's DefaultExtractorsFactory under this package's name.
 */
public class MediaExtractorsFactory extends cw {
}
