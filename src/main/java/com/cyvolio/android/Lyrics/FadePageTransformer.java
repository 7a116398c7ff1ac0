/*
 * Keeps pages in place against the pager scroll and fades them by distance: position 0.25 gives
 * alpha 0.75.
 */
package com.cyvolio.android.Lyrics;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class FadePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(-position * (page.getWidth()));
        page.setAlpha(1.0f - Math.abs(position));
    }
}
