// Stands in for Audience Network's com.facebook.ads.NativeAdView: the view a loaded native ad is laid out in.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Lays out a loaded native ad.
 */
public class NativeAdView {

    /**
     * Returns the view of the loaded ad. No ad ever loads here, so there is nothing to lay out.
     */
    public static View render(Context context, NativeAd nativeAd) {
        throw new IllegalStateException("The native ad is not loaded");
    }
}
