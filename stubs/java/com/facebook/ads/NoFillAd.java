// Part of the Audience Network stand-ins (com.facebook.ads): the load that each of its ads shares.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * An ad for one placement. Here Audience Network has no ad to give: a load tells its listener
 * AdError.NO_FILL on the main thread, so the ad is never loaded.
 */
abstract class NoFillAd<L extends AdListener> implements Ad {
    private final String placementId;

    NoFillAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /**
     * Returns a builder of a load's configuration.
     */
    public LoadConfigBuilder<L> buildLoadAdConfig() {
        return new LoadConfigBuilder<>();
    }

    /**
     * Loads an ad: none is found, and the listener is told so.
     */
    public void loadAd(LoadAdConfig<L> config) {
        Log.i("Ads", "No Audience Network ad for " + placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config.listener != null) {
                config.listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    /**
     * Returns whether an ad has loaded; none ever does.
     */
    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Releases the ad; a stand-in ad holds nothing to release.
     */
    public void destroy() {
    }

    /**
     * Shows the ad if it has loaded; it never has, so nothing is shown and false returned.
     */
    boolean showIfLoaded() {
        Log.w("Ads", "The ad " + placementId + " is not loaded: nothing to show");
        return false;
    }
}
