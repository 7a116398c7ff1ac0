// Stands in for play-services-ads' com.google.android.gms.ads.AdView: a banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A banner view of the set size. A load answers "no fill" to its listener, so it stays empty.
 */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /** Sets the ad unit the banner loads from. */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the banner's size. */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** Sets the listener told how loads fare. */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads a banner of the set size: no ad is found, and the listener is told so.
     */
    public void loadAd(AdRequest request) {
        MobileAds.answerNoFill(adUnitId, () -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(MobileAds.ERROR_CODE_NO_FILL);
            }
        });
    }
}
