package app.effect.support;

import P783.P883.p383.p378.t90;
import P783.P883.p383.p378.v90;

/**
 * AdMob's RewardedVideoAdListener under this package's name, with its methods by their names.
 * The ad calls the obfuscated names, which hand on to these.
 */
public interface AdmobRewardedAdListener extends v90 {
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

    @Override
    default void Z0() {
        onRewardedVideoAdLoaded();
    }

    @Override
    default void I() {
        onRewardedVideoAdOpened();
    }

    @Override
    default void V0() {
        onRewardedVideoStarted();
    }

    @Override
    default void U0() {
        onRewardedVideoAdClosed();
    }

    // a reward carries nothing more here, so a new one under this package's name is the same
    @Override
    default void a1(t90 reward) {
        onRewarded(new RewardItem());
    }

    @Override
    default void t0() {
        onRewardedVideoAdLeftApplication();
    }

    @Override
    default void n0(int errorCode) {
        onRewardedVideoAdFailedToLoad(errorCode);
    }
}
