// Stands in for play-services-ads' com.google.android.gms.ads.AdListener: told how a banner or interstitial fares.
package com.google.android.gms.ads;

/**
 * Told how a banner or an interstitial fares. Each event does nothing unless overridden.
 */
public abstract class AdListener {

    /** Called when an ad has loaded. */
    public void onAdLoaded() {
    }

    /** Called with the error code (3 = no fill) when no ad could be loaded. */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** Called when a shown ad has been closed. */
    public void onAdClosed() {
    }
}
