package app.effect.support;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages flip over in place like a card turned about its vertical axis.
 */
public class FlipTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Cancels the slide; only the half of the turn facing the viewer is shown.
        page.setTranslationX(-position * page.getWidth());
        page.setRotationY(180f * position);
        page.setVisibility(Math.abs(position) < 0.5f ? View.VISIBLE : View.INVISIBLE);
    }
}
