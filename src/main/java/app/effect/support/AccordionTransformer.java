package app.effect.support;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Folds pages like an accordion: each page squeezes towards its outer edge as it slides.
 */
public class AccordionTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // The pivot is the edge away from the centre, so a leaving page folds against it.
        page.setPivotX(position < 0 ? 0 : page.getWidth());
        page.setPivotY(page.getHeight() / 2f);
        page.setScaleX(position < -1 || position > 1 ? 1 : 1 - Math.abs(position));
    }
}
