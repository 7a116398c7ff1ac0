// Stands in for androidx.viewpager.widget.PagerAdapter.
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies a ViewPager's pages: the pager asks it for the page object at each position and for
 * the view that shows it.
 */
public abstract class PagerAdapter {

    /**
     * Returns the number of pages.
     */
    public abstract int getCount();

    /**
     * Called before the pager changes its pages.
     */
    public void startUpdate(ViewGroup container) {
    }

    /**
     * Creates the page at the position in the container and returns the object that stands for
     * it.
     */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /**
     * Takes away the page at the position.
     */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    /**
     * Called after the pager has changed its pages.
     */
    public void finishUpdate(ViewGroup container) {
    }

    /**
     * Whether the view shows the page object.
     */
    public abstract boolean isViewFromObject(View view, Object object);
}
