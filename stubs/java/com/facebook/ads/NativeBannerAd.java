// Stands in for Audience Network's com.facebook.ads.NativeBannerAd: a small native ad.
package com.facebook.ads;

import android.content.Context;

/**
 * A native banner ad for a placement, never loaded here.
 */
public class NativeBannerAd extends NoFillAd<NativeAdListener> {

    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }
}
