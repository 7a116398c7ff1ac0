// Stands in for play-services-ads' com.google.android.gms.ads.InterstitialAd: a full-screen ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * A full-screen ad. A load answers "no fill" to its listener, so it is never loaded or shown.
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit the ad loads from. */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the listener told how loads fare. */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads an ad: no ad is found, and the listener is told so.
     */
    public void loadAd(AdRequest request) {
        MobileAds.answerNoFill(adUnitId, () -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(MobileAds.ERROR_CODE_NO_FILL);
            }
        });
    }

    /**
     * Returns whether an ad has loaded; none ever does.
     */
    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows the ad if it has loaded; it never has, so nothing is shown.
     */
    public void show() {
        Log.w(MobileAds.TAG, "The interstitial " + adUnitId + " is not loaded: nothing to show");
    }
}
