// Stands in for androidx.viewpager.widget.PagerAdapter under its obfuscated name a, with the
// obfuscated c() beside getCount().
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies a ViewPager's pages: the pager asks it for the page object at each position and for
 * the view that shows it.
 */
public abstract class a {

    /**
     * Returns the number of pages. getCount() and c() are one method under two names: each calls
     * the other, and a subclass overrides one of them.
     */
    public int getCount() {
        return c();
    }

    /**
     * Stands for getCount(); the pager calls this name.
     */
    public int c() {
        return getCount();
    }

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
