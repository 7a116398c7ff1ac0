package app.effect.support;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;

/**
 * ExoPlayer's DefaultExtractorsFactory under this package's name.
 */
public class MediaExtractorsFactory extends DefaultExtractorsFactory {
}
