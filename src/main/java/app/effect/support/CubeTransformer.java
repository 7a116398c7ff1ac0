package app.effect.support;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages turn like the faces of a cube seen from outside.
 */
public class CubeTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // The turn pivots on the edge shared with the neighbour page, up to 90 degrees away.
        page.setPivotX(position < 0 ? page.getWidth() : 0);
        page.setPivotY(page.getHeight() / 2f);
        page.setRotationY(position < -1 || position > 1 ? 0 : 90f * position);
    }
}
