package app.effect.support;

/**
 * The rewarded video ad's RewardItem under this package's name: the reward of a watched video.
 */
public class RewardItem implements com.google.android.gms.ads.reward.RewardItem {
}
