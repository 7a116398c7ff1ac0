package app.effect.support;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages pop in place: the view swells and fades out, and the next one shrinks into place as it
 * fades in.
 */
public class PopTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Cancels the slide; the view is largest and clearest furthest from rest.
        page.setTranslationX(-position * page.getWidth());
        float distance = Math.min(1, Math.abs(position));
        page.setScaleX(1 + 0.5f * distance);
        page.setScaleY(1 + 0.5f * distance);
        page.setAlpha(1 - distance);
    }
}
