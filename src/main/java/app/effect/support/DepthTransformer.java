package app.effect.support;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The leaving page stays and sinks away, shrinking and fading, while the next one slides in.
 */
public class DepthTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position < 0 && position > -1) {
            // Cancels the slide so the leaving page stays where it was.
            page.setTranslationX(-position * page.getWidth());
            float scale = 1 - 0.25f * Math.abs(position);
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(1 + position);
        } else {
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
            page.setAlpha(1);
        }
    }
}
