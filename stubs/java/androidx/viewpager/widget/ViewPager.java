// Stands in for androidx.viewpager.widget.ViewPager, with its scroller in the private field
// mScroller as in the library.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows its adapter's pages side by side, one page wide each, scrolled to the current page. The
 * current page and one page on each side exist; pages further away are destroyed. A page change
 * scrolls smoothly through the scroller, and a page transformer is given each page's offset
 * whenever the pages move.
 */
public class ViewPager extends ViewGroup {

    /**
     * Changes each page's look from its position: 0 on screen, -1 one page to the left, 1 one page
     * to the right.
     */
    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    private static final int MAX_SETTLE_DURATION = 600;
    private static final Interpolator INTERPOLATOR = t -> {
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    };

    private final List<ItemInfo> items = new ArrayList<>();
    private PagerAdapter adapter;
    private int currentItem;
    private Scroller mScroller;
    private PageTransformer pageTransformer;
    private boolean reverseDrawingOrder;
    private final int touchSlop;
    private float lastMotionX;
    private float downX;
    private boolean dragging;
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), 0);
            }
            if (mScroller.isFinished()) {
                populate();
            } else {
                postOnAnimation(this);
            }
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context, INTERPOLATOR);
        touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Drops the old adapter's pages and shows the new adapter's, from its first page.
     */
    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.startUpdate(this);
            for (ItemInfo info : items) {
                this.adapter.destroyItem(this, info.position, info.object);
            }
            this.adapter.finishUpdate(this);
            items.clear();
        }
        mScroller.abortAnimation();
        removeCallbacks(scrollStep);
        this.adapter = adapter;
        currentItem = 0;
        scrollTo(0, 0);
        populate();
        requestLayout();
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * Makes the page current, scrolling to it smoothly or jumping there.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        currentItem = item;
        populate();
        int destX = getClientWidth() * item;
        if (smoothScroll && getClientWidth() > 0 && getScrollX() != destX) {
            mScroller.abortAnimation();
            int dx = destX - getScrollX();
            int duration = Math.min(MAX_SETTLE_DURATION, (int) ((Math.abs(dx) / (float) getClientWidth() + 1) * 100));
            mScroller.startScroll(getScrollX(), 0, dx, 0, duration);
            removeCallbacks(scrollStep);
            postOnAnimation(scrollStep);
        } else {
            mScroller.abortAnimation();
            scrollTo(destX, 0);
        }
    }

    /**
     * Sets the transformer given each page's position as the pages move. With reverseDrawingOrder
     * the pages are drawn from last to first.
     */
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        this.reverseDrawingOrder = reverseDrawingOrder;
        this.pageTransformer = transformer;
        transformPages();
        invalidate();
    }

    /**
     * Makes sure the pages next to the current one exist and destroys the others. Pages within
     * reach of a running scroll are kept until it ends.
     */
    private void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        int first = Math.max(0, currentItem - 1);
        int last = Math.min(count - 1, currentItem + 1);
        int width = getClientWidth();
        if (!mScroller.isFinished() && width > 0) {
            int shown = getScrollX() / width;
            first = Math.min(first, shown);
            last = Math.max(last, Math.min(count - 1, shown + 1));
        }
        adapter.startUpdate(this);
        for (int index = items.size() - 1; index >= 0; index--) {
            ItemInfo info = items.get(index);
            if (info.position < first || info.position > last) {
                items.remove(index);
                adapter.destroyItem(this, info.position, info.object);
            }
        }
        for (int position = first; position <= last; position++) {
            if (infoForPosition(position) == null) {
                items.add(new ItemInfo(adapter.instantiateItem(this, position), position));
            }
        }
        adapter.finishUpdate(this);
        requestLayout();
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo info : items) {
            if (info.position == position) {
                return info;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo info : items) {
            if (adapter.isViewFromObject(child, info.object)) {
                return info;
            }
        }
        return null;
    }

    private int getClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidth = MeasureSpec.makeMeasureSpec(getClientWidth(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child.getVisibility() != GONE) {
                child.measure(childWidth, childHeight);
            }
        }
    }

    /**
     * Puts each page at its position times the page width and keeps the current page in view.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getClientWidth();
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            ItemInfo info = infoForChild(child);
            if (info == null || child.getVisibility() == GONE) {
                continue;
            }
            int left = getPaddingLeft() + width * info.position;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        if (mScroller.isFinished()) {
            scrollTo(width * currentItem, 0);
        }
        transformPages();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        transformPages();
    }

    /**
     * Gives the transformer each page's offset from the scroll position, in page widths.
     */
    private void transformPages() {
        int width = getClientWidth();
        if (pageTransformer == null || width <= 0) {
            return;
        }
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            pageTransformer.transformPage(child, (child.getLeft() - getPaddingLeft() - getScrollX()) / (float) width);
        }
    }

    /**
     * Draws the pages in position order, reversed when the transformer asked for it.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        List<View> children = new ArrayList<>();
        for (int index = 0; index < childCount; index++) {
            children.add(getChildAt(index));
        }
        Collections.sort(children, (first, second) -> Integer.compare(first.getLeft(), second.getLeft()));
        if (reverseDrawingOrder) {
            Collections.reverse(children);
        }
        return indexOfChild(children.get(drawingPosition));
    }

    /**
     * Takes a horizontal drag away from the pages.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastMotionX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastMotionX = ev.getX();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    /**
     * Moves the pages with a drag and settles on the nearest page when it ends.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        int width = getClientWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.abortAnimation();
                downX = lastMotionX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                int maxScroll = width * (adapter.getCount() - 1);
                int scrollX = (int) (getScrollX() + lastMotionX - ev.getX());
                scrollTo(Math.max(0, Math.min(scrollX, maxScroll)), 0);
                lastMotionX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (width > 0) {
                    setCurrentItem(Math.round(getScrollX() / (float) width), true);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * A page object and the position it shows.
     */
    private static final class ItemInfo {
        final Object object;
        final int position;

        ItemInfo(Object object, int position) {
            this.object = object;
            this.position = position;
        }
    }
}
