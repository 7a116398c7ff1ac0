// Stands in for Audience Network's com.facebook.ads.NativeAdListener.
package com.facebook.ads;

/**
 * Told how a native ad fares, its media download included.
 */
public interface NativeAdListener extends AdListener {
    /** Called when the ad's media has been downloaded. */
    void onMediaDownloaded(Ad ad);
}
