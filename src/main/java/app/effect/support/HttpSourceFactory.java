/*
 * Builds ExoPlayer HTTP data sources that send the given user agent with their requests.
 */
package app.effect.support;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

/**
 * ExoPlayer's DefaultHttpDataSourceFactory under this package's name.
 */
public class HttpSourceFactory extends DefaultHttpDataSourceFactory {

    public HttpSourceFactory(String userAgent) {
        super(userAgent);
    }
}
