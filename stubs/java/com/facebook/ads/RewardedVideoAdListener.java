// Stands in for Audience Network's com.facebook.ads.RewardedVideoAdListener.
package com.facebook.ads;

/**
 * Told how a rewarded video fares, its end and its closing included.
 */
public interface RewardedVideoAdListener extends AdListener {
    /** Called when the video has played to its end. */
    void onRewardedVideoCompleted();

    /** Called when the video has been closed. */
    void onRewardedVideoClosed();
}
