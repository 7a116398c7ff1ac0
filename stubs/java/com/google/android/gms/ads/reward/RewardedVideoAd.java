// Stands in for play-services-ads' com.google.android.gms.ads.reward.RewardedVideoAd.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * A rewarded video ad, got from MobileAds.getRewardedVideoAdInstance.
 */
public interface RewardedVideoAd {

    /** Sets the listener told how the ad fares. */
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    /** Loads an ad from the ad unit. */
    void loadAd(String adUnitId, AdRequest request);

    /** Returns whether an ad has loaded. */
    boolean isLoaded();

    /** Shows the loaded ad. */
    void show();

    /** Lets go of the listener. */
    void destroy(Context context);
}
