// Stands in for Audience Network's com.facebook.ads.InterstitialAdListener.
package com.facebook.ads;

/**
 * Told how an interstitial fares, shown and dismissed included.
 */
public interface InterstitialAdListener extends AdListener {
    /** Called when the interstitial is on screen. */
    void onInterstitialDisplayed(Ad ad);

    /** Called when the interstitial has been closed. */
    void onInterstitialDismissed(Ad ad);
}
