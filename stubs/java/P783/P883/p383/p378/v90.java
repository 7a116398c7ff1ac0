// Stands in for play-services-ads' com.google.android.gms.ads.reward.RewardedVideoAdListener under its obfuscated name v90.
package P783.P883.p383.p378;

/**
 * Told how a rewarded video ad fares. Here every load fails with "no fill" (n0).
 */
public interface v90 {
    // Z0 stands for onRewardedVideoAdLoaded()
    void Z0();

    // I stands for onRewardedVideoAdOpened()
    void I();

    // V0 stands for onRewardedVideoStarted()
    void V0();

    // U0 stands for onRewardedVideoAdClosed()
    void U0();

    // a1 stands for onRewarded(RewardItem)
    void a1(t90 reward);

    // t0 stands for onRewardedVideoAdLeftApplication()
    void t0();

    // n0 stands for onRewardedVideoAdFailedToLoad(int)
    void n0(int errorCode);

    /** Called when the video has played to its end. */
    void onRewardedVideoCompleted();
}
