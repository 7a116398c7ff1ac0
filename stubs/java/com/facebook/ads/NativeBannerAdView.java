// Stands in for Audience Network's com.facebook.ads.NativeBannerAdView: the view a loaded native banner ad is laid out in.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Lays out a loaded native banner ad at one of its heights.
 */
public class NativeBannerAdView {

    /**
     * The heights a native banner is laid out at.
     */
    public enum Type {
        HEIGHT_100
    }

    /**
     * Returns the view of the loaded ad. No ad ever loads here, so there is nothing to lay out.
     */
    public static View render(Context context, NativeBannerAd nativeBannerAd, Type type) {
        throw new IllegalStateException("The native banner ad is not loaded");
    }
}
