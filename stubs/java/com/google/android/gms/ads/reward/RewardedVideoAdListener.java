// Stands in for play-services-ads' com.google.android.gms.ads.reward.RewardedVideoAdListener.
package com.google.android.gms.ads.reward;

/**
 * Told how a rewarded video ad fares. Here every load fails with "no fill"
 * (onRewardedVideoAdFailedToLoad).
 */
public interface RewardedVideoAdListener {
    /** Called when an ad has loaded. */
    void onRewardedVideoAdLoaded();

    /** Called when the ad is on screen. */
    void onRewardedVideoAdOpened();

    /** Called when the video starts. */
    void onRewardedVideoStarted();

    /** Called when the ad has been closed. */
    void onRewardedVideoAdClosed();

    /** Called when the user has earned the reward. */
    void onRewarded(RewardItem reward);

    /** Called when the user left the app from the ad. */
    void onRewardedVideoAdLeftApplication();

    /** Called with the error code (3 = no fill) when no ad could be loaded. */
    void onRewardedVideoAdFailedToLoad(int errorCode);

    /** Called when the video has played to its end. */
    void onRewardedVideoCompleted();
}
