/*
 * Keeps at most one app-open ad from the Google Mobile Ads SDK loaded and shows it each time the
 * process lifecycle reports ON_START. The constructor registers the instance twice. As activity
 * lifecycle callbacks, it keeps currentActivity pointing at the activity that show() needs. As a
 * process lifecycle observer, its onStart receives ON_START. showAdIfAvailable either shows a held
 * ad under four hours old or starts a load; after the ad is dismissed or fails to show, the
 * reference is dropped and loadAd requests the next one.
 */
package com.cyvolio.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.cyvolio.android.mbit.MBITMagicMyApplication;
import com.cyvolio.android.mbit.MbitAdManager;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Static, so the flag is shared by every instance in the process rather than kept per manager.
     */
    private static boolean adShowing;
    private final MBITMagicMyApplication application;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;
    /**
     * Epoch milliseconds of the last successful load, set in onAdLoaded; 0 until then.
     */
    private long loadTime = 0;

    public AppOpenManager(MBITMagicMyApplication application) {

        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Subtracts loadTime from the current epoch time and compares the result with numHours worth
     * of milliseconds. With numHours 4 the limit is 14,400,000 ms, so an ad loaded 3 hours ago
     * (10,800,000 ms) passes and one loaded 5 hours ago does not.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public void loadAd() {
        // A held ad under four hours old is kept and no request is sent; a stale one falls through
        // and is replaced only when the new load succeeds.
        if (isAdAvailable()) {
            return;
        }
        if (MbitAdManager.admobAppOpenId == null) {
            Log.d("AppOpenManagerApp", "AD_UNIT_ID id null");
            return;
        }

        // Failures leave appOpenAd and loadTime unchanged; the next attempt comes from a later
        // loadAd call, such as the else branch of showAdIfAvailable.
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                // The ad and its timestamp are set together so the four-hour age in isAdAvailable
                // counts from this load.
                AppOpenManager.this.appOpenAd = ad;
                AppOpenManager.this.loadTime = (new Date()).getTime();

            }
        };
        AdRequest request = createAdRequest();
        // Loading uses the application context, so it needs no live activity; only show() depends
        // on currentActivity.
        AppOpenAd.load(this.application, MbitAdManager.admobAppOpenId, request,
                1, this.loadCallback);
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    public void showAdIfAvailable() {

        // adShowing stops a second show while one is up. It is set only in
        // onAdShowedFullScreenContent() and cleared only in onAdDismissedFullScreenContent().
        if (!adShowing && isAdAvailable()) {
            Log.d("AppOpenManagerApp", "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Clearing the reference first makes isAdAvailable false, so the
                            // loadAd call below requests a replacement instead of returning early.
                            AppOpenManager.this.appOpenAd = null;
                            AppOpenManager.adShowing = false;
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            AppOpenManager.this.appOpenAd = null;
                            loadAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            AppOpenManager.adShowing = true;
                        }
                    };
            // currentActivity is whichever activity last started or resumed, and is set to null
            // when any activity is destroyed.
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);

        } else {
            Log.d("AppOpenManagerApp", "Can not show ad.");
            loadAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d("AppOpenManagerApp", "onStart");
    }
}
