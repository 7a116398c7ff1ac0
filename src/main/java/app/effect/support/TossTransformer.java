package app.effect.support;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages are tossed away: they fly up, tilt and shrink as they leave.
 */
public class TossTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1, Math.abs(position));
        page.setTranslationY(-distance * page.getHeight() / 2f);
        page.setRotation(30f * Math.max(-1, Math.min(1, position)));
        page.setScaleX(1 - 0.5f * distance);
        page.setScaleY(1 - 0.5f * distance);
    }
}
