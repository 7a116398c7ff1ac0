// Stands in for play-services-ads' com.google.android.gms.ads.reward.RewardItem under its obfuscated name t90.
package P783.P883.p383.p378;

/**
 * The reward of a watched rewarded video. None is ever given here.
 */
public interface t90 {
}
