package app.effect.support;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages fade as they slide, and are fully clear one page away.
 */
public class FadeTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(position < -1 || position > 1 ? 0 : 1 - Math.abs(position));
    }
}
