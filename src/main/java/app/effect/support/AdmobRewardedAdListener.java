package app.effect.support;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * AdMob's RewardedVideoAdListener under this package's name, told of the reward as this
 * package's RewardItem.
 */
public interface AdmobRewardedAdListener extends RewardedVideoAdListener {
    /** Called when the user has earned the reward. */
    void onRewarded(RewardItem reward);

    // a reward carries nothing more here, so a new one under this package's name is the same
    @Override
    default void onRewarded(com.google.android.gms.ads.reward.RewardItem reward) {
        onRewarded(new RewardItem());
    }
}
