// Stands in for play-services-ads' com.google.android.gms.ads.AdSize under its obfuscated name g.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * AdSize under its obfuscated name, with two of its sizes.
 */
public class g extends AdSize {
    // g stands for SMART_BANNER: the full width, the height following the screen
    public static final g g = new g(FULL_WIDTH, AUTO_HEIGHT);
    // m stands for BANNER: 320x50
    public static final g m = new g(320, 50);

    g(int width, int height) {
        super(width, height);
    }

    // d stands for getHeightInPixels(Context)
    public int d(Context context) {
        return getHeightInPixels(context);
    }
}
