package app.effect.support;

import P783.P883.p383.p378.cw;
import P783.P883.p383.p378.f60;
import P783.P883.p383.p378.j20;

import android.net.Uri;
import android.os.Handler;

/**
 * ExoPlayer's ExtractorMediaSource under this package's name: the media at one Uri.
 */
public class UriMediaSource extends j20 {

    public UriMediaSource(Uri uri, f60 dataSourceFactory, cw extractorsFactory, Handler eventHandler, Object eventListener) {
        super(uri, dataSourceFactory, extractorsFactory, eventHandler, eventListener);
    }
}
