// Stands in for play-services-ads' com.google.android.gms.ads.appopen.AppOpenAd.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * An app open ad. Here AdMob has none to give: a load answers "no fill" to the callback, so no ad
 * is ever made, shown or dismissed.
 */
public abstract class AppOpenAd {

    /**
     * Loads an ad from the ad unit for the orientation: none is found, and the callback is told so.
     */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback loadCallback) {
        Log.i("Ads", "No app open ad for " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill.")));
    }

    /** Sets the callback told of the ad being shown and dismissed. */
    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    /** Shows the ad over the activity. */
    public abstract void show(Activity activity);

    /**
     * Told whether a load gave an ad.
     */
    public abstract static class AppOpenAdLoadCallback {
        /** Called when no ad could be loaded. */
        public abstract void onAdFailedToLoad(LoadAdError loadAdError);

        /** Called with the loaded ad. */
        public abstract void onAdLoaded(AppOpenAd ad);
    }
}
