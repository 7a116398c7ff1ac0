// Stands in for play-services-ads' com.google.android.gms.ads.FullScreenContentCallback.
package com.google.android.gms.ads;

/**
 * Told of a full-screen ad being shown and dismissed. No ad is ever shown here.
 */
public abstract class FullScreenContentCallback {

    /** Called when the ad has been dismissed. */
    public abstract void onAdDismissedFullScreenContent();

    /** Called when the ad could not be shown. */
    public abstract void onAdFailedToShowFullScreenContent(AdError adError);

    /** Called when the ad is on screen. */
    public abstract void onAdShowedFullScreenContent();
}
