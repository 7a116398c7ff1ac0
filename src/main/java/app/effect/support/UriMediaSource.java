/*
 * Exposes ExoPlayer's ExtractorMediaSource constructor in this package: the media at the uri is
 * read through the data source factory, its container parsed by the extractors, and events posted
 * to the listener through eventHandler.
 */
package app.effect.support;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import android.net.Uri;
import android.os.Handler;

/**
 * ExoPlayer's ExtractorMediaSource under this package's name: the media at one Uri.
 */
public class UriMediaSource extends ExtractorMediaSource {

    public UriMediaSource(Uri uri, DefaultHttpDataSourceFactory dataSourceFactory, DefaultExtractorsFactory extractorsFactory, Handler eventHandler, Object eventListener) {
        super(uri, dataSourceFactory, extractorsFactory, eventHandler, eventListener);
    }
}
