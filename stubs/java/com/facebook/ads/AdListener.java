// Stands in for Audience Network's com.facebook.ads.AdListener: told how an ad fares.
package com.facebook.ads;

/**
 * Told how an ad fares. Here every load ends in onError with AdError.NO_FILL.
 */
public interface AdListener {
    /** Called when the load failed. */
    void onError(Ad ad, AdError adError);

    /** Called when the ad has loaded. */
    void onAdLoaded(Ad ad);

    /** Called when the ad was clicked. */
    void onAdClicked(Ad ad);

    /** Called when the ad was seen. */
    void onLoggingImpression(Ad ad);
}
