// Stands in for play-services-ads' com.google.android.gms.ads.MobileAds: the SDK's start and the rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * The SDK's start and its rewarded video ad. Here AdMob has no ad to give: every load answers
 * "no fill" (error code 3) on the main thread, and nothing is ever shown or rewarded.
 */
public class MobileAds {
    /** The error code of a load for which no ad was found. */
    public static final int ERROR_CODE_NO_FILL = 3;
    static final String TAG = "Ads";

    /**
     * Starts the SDK for the app id.
     */
    public static void initialize(Context context, String applicationId) {
        Log.i(TAG, "AdMob started for " + applicationId + "; it has no ads to give here");
    }

    /**
     * Returns the rewarded video ad of the context.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new NoFillRewardedVideoAd();
    }

    /**
     * Answers "no fill" to the listener on the main thread, as a load that found no ad does.
     */
    static void answerNoFill(String adUnitId, Runnable tellListener) {
        Log.i(TAG, "No ad for " + adUnitId);
        new Handler(Looper.getMainLooper()).post(tellListener);
    }

    /**
     * The rewarded video ad: a load answers "no fill", so it is never loaded, shown or rewarded.
     */
    private static final class NoFillRewardedVideoAd implements RewardedVideoAd {
        private RewardedVideoAdListener listener;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            answerNoFill(adUnitId, () -> {
                if (listener != null) {
                    listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            });
        }

        @Override
        public boolean isLoaded() {
            return false;
        }

        @Override
        public void show() {
            Log.w(TAG, "The rewarded video ad is not loaded: nothing to show");
        }

        @Override
        public void destroy(Context context) {
            listener = null;
        }
    }
}
