package com.cyvolio.android.mbit;

import app.effect.support.CompletionListener;
import app.effect.support.TaskResult;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * The app's ad hub. It holds the ad unit ids that SplashActivity copies from remote config, loads
 * the Audience Network and AdMob interstitials, and loads banners and native ads into the layouts
 * the screens hand it. A banner or native ad is added to its layout only once it has loaded, so
 * when no ad comes the screen stays as it is; a show call with no loaded interstitial does nothing
 * and the caller goes on.
 */
public class MbitAdManager {
    public static String logTag = "MbitAdManager";

    public static String admobAppOpenId;
    public static String admobInterstitialId;
    public static String admobNativeAdvanceId;
    public static String admobAdaptiveBannerId;
    public static String admobRewardedVideoId;
    public static String admobRewardedInterstitialId;
    public static String admobNativeId;
    public static String fbInterstitialId;
    public static String fbNativeBannerId;
    public static String fbNativeId;
    public static String fbRewardedId;

    /**
     * The Audience Network interstitial, null until loadFbInterstitial first runs.
     */
    public static InterstitialAd interstitialAd;
    /**
     * The AdMob interstitial, null until loadAdmobInterstitial first runs.
     */
    public static com.google.android.gms.ads.InterstitialAd admobInterstitialAd;

    /**
     * Loads the Audience Network interstitial under fbInterstitialId. After it has been shown and
     * dismissed, the next one is loaded.
     */
    public static void loadFbInterstitial(final Activity activity) {
        if (TextUtils.isEmpty(fbInterstitialId)) {
            Log.d(logTag, "fb interstitial id empty");
            return;
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(activity, fbInterstitialId);
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                loadFbInterstitial(activity);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(logTag, "fb interstitial failed: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(logTag, "fb interstitial loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }

    /**
     * Loads the AdMob interstitial under admobInterstitialId. After it has been closed, the next
     * one is loaded.
     */
    public static void loadAdmobInterstitial(final Activity activity) {
        if (TextUtils.isEmpty(admobInterstitialId)) {
            Log.d(logTag, "admob interstitial id empty");
            return;
        }
        admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(activity);
        admobInterstitialAd.setAdUnitId(admobInterstitialId);
        admobInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(logTag, "admob interstitial loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(logTag, "admob interstitial failed: " + errorCode);
            }

            @Override
            public void onAdClosed() {
                loadAdmobInterstitial(activity);
            }
        });
        admobInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the Audience Network interstitial when it has loaded, else the AdMob one when that has
     * loaded; with neither loaded it shows nothing.
     */
    public static void showInterstitial(Activity activity) {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else if (admobInterstitialAd != null && admobInterstitialAd.isLoaded()) {
            admobInterstitialAd.show();
        } else {
            Log.d(logTag, "no interstitial loaded");
        }
    }

    /**
     * Loads again each interstitial that is missing or has not loaded.
     */
    public static void retryAdLoad(Activity activity) {
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            loadFbInterstitial(activity);
        }
        if (admobInterstitialAd == null || !admobInterstitialAd.isLoaded()) {
            loadAdmobInterstitial(activity);
        }
    }

    /**
     * Loads an anchored adaptive AdMob banner as wide as the screen into the layout.
     */
    public static void loadAdaptiveBanner(Activity activity, LinearLayout layout) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int widthDp = (int) (metrics.widthPixels / metrics.density);
        loadBannerView(activity, layout, AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, widthDp));
    }

    /**
     * Loads a standard 320x50 AdMob banner into the layout.
     */
    public static void loadBanner(Activity activity, LinearLayout layout) {
        loadBannerView(activity, layout, AdSize.BANNER);
    }

    /**
     * Requests a banner of the given size under admobAdaptiveBannerId and puts it into the layout
     * once it has loaded.
     */
    private static void loadBannerView(Activity activity, final LinearLayout layout, AdSize adSize) {
        if (layout == null || TextUtils.isEmpty(admobAdaptiveBannerId)) {
            return;
        }
        final AdView adView = new AdView(activity);
        adView.setAdUnitId(admobAdaptiveBannerId);
        adView.setAdSize(adSize);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                layout.removeAllViews();
                layout.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(logTag, "banner failed: " + errorCode);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads an Audience Network native ad under fbNativeId and puts its rendered view into the
     * layout once it has loaded.
     */
    public static void loadFbNative(final Activity activity, final LinearLayout layout) {
        if (layout == null || TextUtils.isEmpty(fbNativeId)) {
            return;
        }
        final NativeAd nativeAd = new NativeAd(activity, fbNativeId);
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(logTag, "fb native failed: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                layout.removeAllViews();
                layout.addView(NativeAdView.render(activity, nativeAd));
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }

    /**
     * Loads an Audience Network native banner ad under fbNativeBannerId and changes the layout's
     * content to its rendered 100 dp view once it has loaded.
     */
    public static void loadFbNativeChangeView(final Activity activity, final LinearLayout layout) {
        if (layout == null || TextUtils.isEmpty(fbNativeBannerId)) {
            return;
        }
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, fbNativeBannerId);
        nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(logTag, "fb native banner failed: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                layout.removeAllViews();
                layout.addView(NativeBannerAdView.render(activity, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100));
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }

    /**
     * Fetches and activates remote config again and copies the ad unit ids from it, under the
     * keys SplashActivity reads.
     */
    public static void fetchRemoteConfig() {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.fetchAndActivate().addOnCompleteListener(new CompletionListener<Boolean>() {
            @Override
            public void onComplete(TaskResult<Boolean> task) {
                if (!task.isSuccessful()) {
                    Log.d(logTag, "Fetch Failed");
                    return;
                }
                admobAppOpenId = remoteConfig.getString("admob_app_open");
                admobInterstitialId = remoteConfig.getString("admob_intestitial_id");
                admobNativeAdvanceId = remoteConfig.getString("admob_native_advance");
                admobAdaptiveBannerId = remoteConfig.getString("admob_adaptive_banner");
                admobRewardedVideoId = remoteConfig.getString("admob_rewarded_video");
                admobRewardedInterstitialId = remoteConfig.getString("admob_rewarded_id_interstitial");
                admobNativeId = remoteConfig.getString("admob_native");
                fbInterstitialId = remoteConfig.getString("fb_interstitial");
                fbNativeBannerId = remoteConfig.getString("fb_nativebanner");
                fbNativeId = remoteConfig.getString("fb_native");
                fbRewardedId = remoteConfig.getString("fb_rewarded");
            }
        });
    }
}
