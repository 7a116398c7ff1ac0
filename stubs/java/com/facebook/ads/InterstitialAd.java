// Stands in for Audience Network's com.facebook.ads.InterstitialAd: a full-screen ad.
package com.facebook.ads;

import android.content.Context;

/**
 * A full-screen ad for a placement, never loaded here.
 */
public class InterstitialAd extends NoFillAd<InterstitialAdListener> {

    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * Shows the ad if it has loaded; returns whether it was shown.
     */
    public boolean show() {
        return showIfLoaded();
    }
}
