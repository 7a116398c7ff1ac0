package app.effect.support;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The current page slides off the stack and uncovers the next one, which waits in place beneath it
 * (the pager draws the left page on top).
 */
public class StackTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // The incoming page cancels the slide, so it stays where it will rest.
        page.setTranslationX(position > 0 && position < 1 ? -position * page.getWidth() : 0);
    }
}
