// Stands in for play-services-ads' com.google.android.gms.ads.reward.RewardedVideoAd under its obfuscated name u90.
package P783.P883.p383.p378;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * A rewarded video ad, got from MobileAds.getRewardedVideoAdInstance.
 */
public interface u90 {

    /** Sets the listener told how the ad fares. */
    void setRewardedVideoAdListener(v90 listener);

    /** Loads an ad from the ad unit. */
    void loadAd(String adUnitId, AdRequest request);

    /** Returns whether an ad has loaded. */
    boolean isLoaded();

    /** Shows the loaded ad. */
    void show();

    /** Lets go of the listener. */
    void destroy(Context context);

    // c stands for setRewardedVideoAdListener(RewardedVideoAdListener)
    default void c(v90 listener) {
        setRewardedVideoAdListener(listener);
    }

    // a stands for loadAd(String, AdRequest)
    default void a(String adUnitId, AdRequest request) {
        loadAd(adUnitId, request);
    }

    // b stands for destroy(Context)
    default void b(Context context) {
        destroy(context);
    }
}
