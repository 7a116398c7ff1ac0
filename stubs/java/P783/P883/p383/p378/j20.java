// Stands in for ExoPlayer's com.google.android.exoplayer2.source.ExtractorMediaSource under its obfuscated name j20.
package P783.P883.p383.p378;

import android.net.Uri;
import android.os.Handler;

/**
 * A media source for one file or URL, read through the given http reader factory.
 */
public class j20 {
    final Uri uri;
    final f60 dataSourceFactory;

    /**
     * The event handler and listener, for load errors, are not kept: the player tells its own
     * listeners of every error.
     */
    public j20(Uri uri, f60 dataSourceFactory, cw extractorsFactory, Handler eventHandler, Object eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }
}
