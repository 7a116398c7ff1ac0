package app.effect.support;

import P783.P883.p383.p378.f60;

/**
 * ExoPlayer's DefaultHttpDataSourceFactory under this package's name.
 */
public class HttpSourceFactory extends f60 {

    public HttpSourceFactory(String userAgent) {
        super(userAgent);
    }
}
