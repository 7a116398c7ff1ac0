package app.effect.support;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages hop as they slide: each rises on an arc that peaks halfway across.
 */
public class BounceTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // sin(pi * |position|) is 0 at rest and 1 halfway, so the hop is highest between pages.
        float offset = Math.abs(position) > 1 ? 0 : (float) Math.sin(Math.PI * Math.abs(position));
        page.setTranslationY(-offset * page.getHeight() * 0.15f);
    }
}
