package app.effect.support;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The next page comes from behind: it stays in place and grows and fades in while the current one
 * slides away.
 */
public class DrawFromBackTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position > 0 && position < 1) {
            // Cancels the slide so the incoming page grows where it will rest.
            page.setTranslationX(-position * page.getWidth());
            float scale = 1 - 0.5f * position;
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(1 - position);
        } else {
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
            page.setAlpha(1);
        }
    }
}
