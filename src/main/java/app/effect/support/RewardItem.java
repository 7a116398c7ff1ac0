package app.effect.support;

import P783.P883.p383.p378.t90;

/**
 * The rewarded video ad's RewardItem under this package's name: the reward of a watched video.
 */
public class RewardItem implements t90 {
}
