/*
 * Hosts the custom view pager in a Robolectric activity with a three-page adapter of plain text
 * views. The test drags it and then changes page from code. It checks that the drag leaves the
 * pager on page 0, and that the animated change to page 1 scrolls by exactly one page width. It
 * also checks that the change spends between 3500 and 3600 ms of the looper clock.
 */
package com.cyvolio.android.mbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MBITMagicCustomViewPagerTest {

    /**
     * Robolectric runs animation frames back to back, moving its clock one frame each, so the
     * clock shows how long the page change took.
     */
    @Test
    public void pageChangeTakesTheFixedDurationAndSwipesAreIgnored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MBITMagicCustomViewPager pager = new MBITMagicCustomViewPager(activity, null);
        // Each page is a new TextView added straight to the container, and that view is returned
        // as the page object. This is why isViewFromObject can compare by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(activity);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        activity.setContentView(pager);
        // Running the looper lets layout happen, so getWidth below returns the measured page width
        // rather than 0.
        shadowOf(Looper.getMainLooper()).idle();
        int width = pager.getWidth();

        long start = SystemClock.uptimeMillis();
        // The finger goes down 10 px from the right edge and moves to x 10 within 100 ms, a drag
        // that would pull the next page in on a pager that follows touch.
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, width - 10, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 100, MotionEvent.ACTION_UP, 10, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // A scroll of 0 after the drag shows the touch moved nothing.
        assertEquals(0, pager.getScrollX());

        start = SystemClock.uptimeMillis();
        // The page change is animated because the second argument is true.
        pager.setCurrentItem(1, true);
        shadowOf(Looper.getMainLooper()).idle();
        long took = SystemClock.uptimeMillis() - start;
        // Page 1 starts one page width to the right, so with a 480 px wide pager scrollX ends at
        // 480.
        assertEquals(width, pager.getScrollX());
        // The upper bound leaves 100 ms of slack for the frames Robolectric steps through while
        // the animation runs.
        assertTrue("took " + took + " ms", took >= 3500 && took < 3600);
    }
}
