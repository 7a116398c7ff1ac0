/*
 * Cancels the pager's horizontal scroll so pages stay centred, shrinking with distance and hiding
 * beyond half a page: position 0.2 scales to 0.8, and exactly 0.5 leaves visibility unchanged.
 */
package com.cyvolio.android.Lyrics;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        view.setTranslationX(-position * view.getWidth());
        if (Math.abs(position) < 0.5) {
            view.setVisibility(View.VISIBLE);
            view.setScaleX(1 - Math.abs(position));
            view.setScaleY(1 - Math.abs(position));
        } else if (Math.abs(position) > 0.5) {
            view.setVisibility(View.GONE);
        }
    }
}
