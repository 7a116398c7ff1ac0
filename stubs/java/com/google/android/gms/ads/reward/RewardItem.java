// Stands in for play-services-ads' com.google.android.gms.ads.reward.RewardItem.
package com.google.android.gms.ads.reward;

/**
 * The reward of a watched rewarded video. None is ever given here.
 */
public interface RewardItem {
}
