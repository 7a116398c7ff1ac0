/*
 * Moves every direct child of a page against the slide by half the page width, so the content
 * appears to move at half the page's speed. A page that is not a ViewGroup is left as it is.
 */
package app.effect.support;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages slide while their content lags behind at half speed.
 */
public class ParallaxTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (page instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) page;
            // For example, position 0.5 on a 400 px page gives a shift of -100; beyond one page
            // away the children go back to 0.
            float shift = position < -1 || position > 1 ? 0 : -position * page.getWidth() / 2f;
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setTranslationX(shift);
            }
        }
    }
}
