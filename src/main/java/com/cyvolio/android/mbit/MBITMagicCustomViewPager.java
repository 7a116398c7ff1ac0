package com.cyvolio.android.mbit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * @desc View pager with swiping disabled and slow fixed-duration page scrolling
 */

public  class MBITMagicCustomViewPager extends ViewPager {
    /**
     * Stays null if the reflection in initScroller fails.
     */
    private FixedDurationScroller scroller = null;
    public MBITMagicCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }
    private void initScroller() {
        try {
            // Replaces ViewPager's private scroller field ("mScroller", or "k" when shrunk) with
            // the fixed-duration scroller. If the field is absent or the set fails, the exception
            // is swallowed and default scrolling remains.
            Field scrollerField;
            try {
                scrollerField = ViewPager.class.getDeclaredField("mScroller");
            } catch (NoSuchFieldException e) {
                scrollerField = ViewPager.class.getDeclaredField("k");
            }
            scrollerField.setAccessible(true);
            scroller = new FixedDurationScroller(getContext(), new DecelerateInterpolator());
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            return;
        }
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never allow swiping to switch between pages
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch is consumed nowhere, so pages change only through code, for example
        // setCurrentItem.
        return false;
    }


    /**
     * Scroller that ignores the requested duration and always uses a fixed one
     * */
    private  class FixedDurationScroller extends Scroller {
        /**
         * The duration is in milliseconds. An animated page change always takes 3.5 s, whatever
         * duration the caller asked for.
         */
        private int duration = 3500;

        FixedDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The requested duration is ignored in favour of the fixed one.
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
