// Stands in for ExoPlayer's com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory under its obfuscated name f60.
package P783.P883.p383.p378;

/**
 * The factory of http readers for a media source: the player sends its user agent with every
 * http(s) request.
 */
public class f60 {
    final String userAgent;

    public f60(String userAgent) {
        this.userAgent = userAgent;
    }
}
