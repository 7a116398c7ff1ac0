package app.effect.support;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages spin a half turn and shrink as they leave.
 */
public class SpinTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1, Math.abs(position));
        page.setRotation(180f * Math.max(-1, Math.min(1, position)));
        page.setScaleX(1 - distance);
        page.setScaleY(1 - distance);
    }
}
