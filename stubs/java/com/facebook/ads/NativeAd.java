// Stands in for Audience Network's com.facebook.ads.NativeAd: an ad the app lays out itself.
package com.facebook.ads;

import android.content.Context;

/**
 * A native ad for a placement, never loaded here.
 */
public class NativeAd extends NoFillAd<NativeAdListener> {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }
}
