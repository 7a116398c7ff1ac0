// Stands in for Audience Network's com.facebook.ads.RewardedVideoAd: a video that rewards watching.
package com.facebook.ads;

import android.content.Context;

/**
 * A rewarded video for a placement, never loaded, shown or rewarded here.
 */
public class RewardedVideoAd extends NoFillAd<RewardedVideoAdListener> {

    public RewardedVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * Shows the ad if it has loaded; returns whether it was shown.
     */
    public boolean show() {
        return showIfLoaded();
    }
}
