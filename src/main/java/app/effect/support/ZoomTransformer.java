package app.effect.support;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages zoom out as they slide: they shrink and dim a little away from the centre.
 */
public class ZoomTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1, Math.abs(position));
        page.setScaleX(1 - 0.15f * distance);
        page.setScaleY(1 - 0.15f * distance);
        page.setAlpha(1 - 0.5f * distance);
    }
}
