// Stands in for androidx.recyclerview.widget.RecyclerView and its nested Adapter, ViewHolder,
// LayoutManager, ItemDecoration, State, ItemAnimator, RecycledViewPool and LayoutParams.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows an adapter's items: it has the adapter create a holder for each item and bind it, lays the
 * holders' views out as its layout manager says with each item decoration's offsets, and scrolls
 * them along the layout manager's orientation. Every item has a view (there is no recycling while
 * the item stays in the list); holders of items that go away wait in the RecycledViewPool for an
 * item of their type. Holders are created and bound in the layout pass after a change, as the
 * adapter's notify calls request.
 */
public class RecyclerView extends ViewGroup {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;

    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> itemDecorations = new ArrayList<>();
    private final State state = new State();
    private final Rect decorInsets = new Rect();
    private final OverScroller scroller;
    private final int touchSlop;
    private Adapter adapter;
    private LayoutManager layoutManager;
    private final RecycledViewPool recycledViewPool = new RecycledViewPool();
    private ItemAnimator itemAnimator = new DefaultItemAnimator();
    private boolean hasFixedSize;
    private int itemViewCacheSize = 2;
    private boolean dataSetChanged;
    private int contentWidth;
    private int contentHeight;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private boolean dragging;
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
                postOnAnimation(this);
            }
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Replaces the adapter: the old adapter's holders go, and the new adapter's items are shown
     * from the top.
     */
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.observers.remove(this);
        }
        removeAllViews();
        holders.clear();
        recycledViewPool.clear();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.observers.add(this);
            adapter.onAttachedToRecyclerView(this);
        }
        scrollTo(0, 0);
        dataSetChanged = true;
        requestLayout();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        scrollTo(0, 0);
        requestLayout();
    }

    /**
     * Adds a decoration whose offsets pad every item from the next layout on.
     */
    public void addItemDecoration(ItemDecoration decoration) {
        itemDecorations.add(decoration);
        requestLayout();
    }

    /**
     * Notes that item changes do not change the list's own size. Every layout pass measures the
     * items anyway.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
        this.hasFixedSize = hasFixedSize;
    }

    /**
     * Sets the animator of item changes. Changes show at once here, so it is only kept.
     */
    public void setItemAnimator(ItemAnimator animator) {
        itemAnimator = animator;
    }

    /**
     * Sets how many off-screen views a real RecyclerView keeps. Here every item keeps its view.
     */
    public void setItemViewCacheSize(int size) {
        itemViewCacheSize = size;
    }

    public RecycledViewPool getRecycledViewPool() {
        return recycledViewPool;
    }

    /**
     * Returns the adapter position of the item the view shows, or NO_POSITION.
     */
    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder != null ? holder.position : NO_POSITION;
    }

    /**
     * Returns the holder of the item at the position as of the last layout, or null.
     */
    public ViewHolder findViewHolderForAdapterPosition(int position) {
        if (position < 0 || position >= holders.size()) {
            return null;
        }
        return holders.get(position);
    }

    /**
     * Returns the holder whose item view is the child, or null.
     */
    private ViewHolder getChildViewHolder(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Scrolls smoothly until the item at the position is in view.
     */
    public void smoothScrollToPosition(int position) {
        if (adapter == null || layoutManager == null) {
            return;
        }
        populate();
        if (position < 0 || position >= holders.size()) {
            return;
        }
        View view = holders.get(position).itemView;
        int dx = 0;
        int dy = 0;
        if (layoutManager.canScrollHorizontally()) {
            int left = view.getLeft() - getPaddingLeft();
            int right = view.getRight() + getPaddingRight() - getWidth();
            dx = clampScrollX(left < getScrollX() ? left : Math.max(getScrollX(), right)) - getScrollX();
        } else {
            int top = view.getTop() - getPaddingTop();
            int bottom = view.getBottom() + getPaddingBottom() - getHeight();
            dy = clampScrollY(top < getScrollY() ? top : Math.max(getScrollY(), bottom)) - getScrollY();
        }
        scroller.forceFinished(true);
        scroller.startScroll(getScrollX(), getScrollY(), dx, dy);
        removeCallbacks(scrollStep);
        postOnAnimation(scrollStep);
    }

    /**
     * Brings the holders in line with the adapter: one holder per item, holders of a changed
     * type swapped for one of the new type, and changed items bound again. With stable ids, each
     * item keeps the holder that showed the same id.
     */
    private void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        if (dataSetChanged && adapter.hasStableIds) {
            List<ViewHolder> previous = new ArrayList<>(holders);
            holders.clear();
            for (int position = 0; position < count; position++) {
                ViewHolder match = null;
                long id = adapter.getItemId(position);
                for (ViewHolder candidate : previous) {
                    if (candidate.itemId == id) {
                        match = candidate;
                        break;
                    }
                }
                previous.remove(match);
                holders.add(match);
            }
            for (ViewHolder gone : previous) {
                recycle(gone);
            }
        }
        while (holders.size() > count) {
            recycle(holders.remove(holders.size() - 1));
        }
        for (int position = 0; position < count; position++) {
            int type = adapter.getItemViewType(position);
            ViewHolder holder = position < holders.size() ? holders.get(position) : null;
            if (holder != null && holder.itemViewType != type) {
                recycle(holder);
                holder = null;
            }
            if (holder == null) {
                holder = recycledViewPool.getRecycledView(type);
                if (holder == null) {
                    holder = adapter.onCreateViewHolder(this, type);
                    holder.itemViewType = type;
                }
                holder.needsBind = true;
                if (position < holders.size()) {
                    holders.set(position, holder);
                } else {
                    holders.add(holder);
                }
            }
            holder.position = position;
            if (holder.needsBind || dataSetChanged) {
                bind(holder, position);
            }
        }
        dataSetChanged = false;
        for (int index = 0; index < holders.size(); index++) {
            View view = holders.get(index).itemView;
            if (view.getParent() != this) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                addViewInLayout(view, -1, params != null ? params : generateDefaultLayoutParams(), true);
            }
        }
    }

    private void bind(ViewHolder holder, int position) {
        holder.itemId = adapter.hasStableIds ? adapter.getItemId(position) : -1;
        holder.needsBind = false;
        adapter.onBindViewHolder(holder, position);
    }

    private void recycle(ViewHolder holder) {
        if (holder.itemView.getParent() == this) {
            removeViewInLayout(holder.itemView);
        }
        holder.position = NO_POSITION;
        recycledViewPool.putRecycledView(holder);
    }

    /**
     * The adapter changed: everything is bound again at the next layout.
     */
    void onDataSetChanged() {
        dataSetChanged = true;
        requestLayout();
    }

    /**
     * Items in the range changed: they are bound again at the next layout.
     */
    void onItemRangeChanged(int start, int count) {
        for (int position = start; position < start + count && position < holders.size(); position++) {
            holders.get(position).needsBind = true;
        }
        requestLayout();
    }

    /**
     * Items were removed: their holders go to the pool; the items after them move up.
     */
    void onItemRangeRemoved(int start, int count) {
        for (int index = 0; index < count && start < holders.size(); index++) {
            recycle(holders.remove(start));
        }
        renumber();
    }

    /**
     * An item moved: its holder moves with it.
     */
    void onItemMoved(int from, int to) {
        if (from < holders.size() && to < holders.size()) {
            holders.add(to, holders.remove(from));
            renumber();
        }
    }

    private void renumber() {
        for (int index = 0; index < holders.size(); index++) {
            holders.get(index).position = index;
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        populate();
        if (layoutManager == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        layoutManager.layoutItems(this, holders, widthSpec, heightSpec);
        contentWidth = layoutManager.contentWidth;
        contentHeight = layoutManager.contentHeight;
        setMeasuredDimension(chooseSize(widthSpec, contentWidth), chooseSize(heightSpec, contentHeight));
    }

    private static int chooseSize(int spec, int content) {
        int size = MeasureSpec.getSize(spec);
        switch (MeasureSpec.getMode(spec)) {
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.AT_MOST:
                return Math.min(size, content);
            default:
                return content;
        }
    }

    /**
     * Places each item where the layout manager put it, then keeps the scroll inside the content.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (ViewHolder holder : holders) {
            View view = holder.itemView;
            view.layout(holder.left, holder.top, holder.left + view.getMeasuredWidth(), holder.top + view.getMeasuredHeight());
        }
        scrollTo(clampScrollX(getScrollX()), clampScrollY(getScrollY()));
    }

    /**
     * Returns the sum of every decoration's offsets for the child.
     */
    Rect getItemDecorInsets(View child) {
        Rect insets = new Rect();
        for (ItemDecoration decoration : itemDecorations) {
            decorInsets.set(0, 0, 0, 0);
            decoration.getItemOffsets(decorInsets, child, this, state);
            insets.left += decorInsets.left;
            insets.top += decorInsets.top;
            insets.right += decorInsets.right;
            insets.bottom += decorInsets.bottom;
        }
        return insets;
    }

    private int clampScrollX(int x) {
        return Math.max(0, Math.min(x, contentWidth - getWidth()));
    }

    private int clampScrollY(int y) {
        return Math.max(0, Math.min(y, contentHeight - getHeight()));
    }

    /**
     * Takes a drag along the scroll direction away from the items.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (layoutManager == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = !scroller.isFinished();
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = layoutManager.canScrollHorizontally() ? event.getX() - downX : event.getY() - downY;
                if (Math.abs(distance) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    /**
     * Scrolls with a drag, within the content.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (layoutManager == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (layoutManager.canScrollHorizontally()) {
                    scrollTo(clampScrollX((int) (getScrollX() + lastX - event.getX())), 0);
                } else {
                    scrollTo(0, clampScrollY((int) (getScrollY() + lastY - event.getY())));
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            default:
                dragging = false;
                return true;
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return layoutManager != null && layoutManager.canScrollHorizontally()
                && (direction < 0 ? getScrollX() > 0 : getScrollX() < contentWidth - getWidth());
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return layoutManager != null && !layoutManager.canScrollHorizontally()
                && (direction < 0 ? getScrollY() > 0 : getScrollY() < contentHeight - getHeight());
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        if (params instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) params);
        }
        return new LayoutParams(params);
    }

    /**
     * The layout parameters of an item view.
     */
    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Supplies the items: their count, a holder for each view type, and the binding of an item to
     * a holder.
     */
    public abstract static class Adapter<VH extends ViewHolder> {

        final List<RecyclerView> observers = new ArrayList<>();
        boolean hasStableIds;

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        /**
         * Returns the view type of the item; 0 unless a subclass says otherwise.
         */
        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Returns the stable id of the item; -1 unless a subclass says otherwise.
         */
        public long getItemId(int position) {
            return -1;
        }

        /**
         * Says whether getItemId gives each item an id of its own, so that a holder can follow
         * its item through a data set change.
         */
        public void setHasStableIds(boolean hasStableIds) {
            this.hasStableIds = hasStableIds;
        }

        /**
         * Called when a RecyclerView starts showing this adapter.
         */
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        /**
         * Every item may have changed: all are bound again.
         */
        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : new ArrayList<>(observers)) {
                recyclerView.onDataSetChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (RecyclerView recyclerView : new ArrayList<>(observers)) {
                recyclerView.onItemRangeChanged(positionStart, itemCount);
            }
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            for (RecyclerView recyclerView : new ArrayList<>(observers)) {
                recyclerView.onItemMoved(fromPosition, toPosition);
            }
        }

        public final void notifyItemRemoved(int position) {
            for (RecyclerView recyclerView : new ArrayList<>(observers)) {
                recyclerView.onItemRangeRemoved(position, 1);
            }
        }
    }

    /**
     * Holds one item's view and where the list shows it.
     */
    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;
        long itemId = -1;
        boolean needsBind = true;
        int left;
        int top;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /**
     * Decides where each item goes and how far the list scrolls.
     */
    public abstract static class LayoutManager {
        int orientation = VERTICAL;
        boolean reverseLayout;
        int contentWidth;
        int contentHeight;

        public boolean canScrollHorizontally() {
            return orientation == HORIZONTAL;
        }

        /**
         * The number of lanes side by side.
         */
        int getLaneCount() {
            return 1;
        }

        /**
         * Whether each item goes to the shortest lane rather than filling rows in turn.
         */
        boolean isStaggered() {
            return false;
        }

        /**
         * Puts the items in rows across the lanes (or, staggered, each in the shortest lane), one
         * after another along the orientation, each measured with room for its decoration offsets
         * and margins.
         */
        void layoutItems(RecyclerView parent, List<RecyclerView.ViewHolder> holders, int widthSpec, int heightSpec) {
            boolean vertical = orientation != HORIZONTAL;
            int crossSpec = vertical ? widthSpec : heightSpec;
            int mainSpec = vertical ? heightSpec : widthSpec;
            int crossPadding = vertical ? parent.getPaddingLeft() + parent.getPaddingRight() : parent.getPaddingTop() + parent.getPaddingBottom();
            int crossStart = vertical ? parent.getPaddingLeft() : parent.getPaddingTop();
            int mainStart = vertical ? parent.getPaddingTop() : parent.getPaddingLeft();
            int mainEndPadding = vertical ? parent.getPaddingBottom() : parent.getPaddingRight();
            int crossMode = View.MeasureSpec.getMode(crossSpec);
            int lanes = getLaneCount();
            int laneSize = crossMode == View.MeasureSpec.UNSPECIFIED ? 0 : Math.max(0, View.MeasureSpec.getSize(crossSpec) - crossPadding) / lanes;
            int laneMode = lanes > 1 && crossMode != View.MeasureSpec.UNSPECIFIED ? View.MeasureSpec.EXACTLY : crossMode;
            int[] laneEnd = new int[lanes];
            Arrays.fill(laneEnd, mainStart);
            int crossExtent = 0;
            for (int index = 0; index < holders.size(); index++) {
                RecyclerView.ViewHolder holder = holders.get(reverseLayout ? holders.size() - 1 - index : index);
                View view = holder.itemView;
                int lane;
                if (isStaggered()) {
                    lane = 0;
                    for (int candidate = 1; candidate < lanes; candidate++) {
                        if (laneEnd[candidate] < laneEnd[lane]) {
                            lane = candidate;
                        }
                    }
                } else {
                    lane = index % lanes;
                    if (lane == 0) {
                        int rowStart = mainStart;
                        for (int end : laneEnd) {
                            rowStart = Math.max(rowStart, end);
                        }
                        Arrays.fill(laneEnd, rowStart);
                    }
                }
                Rect insets = parent.getItemDecorInsets(view);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                Rect margins = new Rect();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
                    margins.set(marginParams.leftMargin, marginParams.topMargin, marginParams.rightMargin, marginParams.bottomMargin);
                }
                int horizontalSpace = insets.left + insets.right + margins.left + margins.right;
                int verticalSpace = insets.top + insets.bottom + margins.top + margins.bottom;
                int width = params != null ? params.width : ViewGroup.LayoutParams.WRAP_CONTENT;
                int height = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
                int mainSize = View.MeasureSpec.getSize(mainSpec) - (vertical ? parent.getPaddingTop() + parent.getPaddingBottom() : parent.getPaddingLeft() + parent.getPaddingRight());
                int mainMode = View.MeasureSpec.getMode(mainSpec);
                if (vertical) {
                    view.measure(getChildMeasureSpec(laneSize, laneMode, horizontalSpace, width, false),
                            getChildMeasureSpec(mainSize, mainMode, verticalSpace, height, true));
                } else {
                    view.measure(getChildMeasureSpec(mainSize, mainMode, horizontalSpace, width, true),
                            getChildMeasureSpec(laneSize, laneMode, verticalSpace, height, false));
                }
                int laneOffset = crossStart + lane * laneSize;
                if (vertical) {
                    holder.left = laneOffset + insets.left + margins.left;
                    holder.top = laneEnd[lane] + insets.top + margins.top;
                    laneEnd[lane] += view.getMeasuredHeight() + verticalSpace;
                    crossExtent = Math.max(crossExtent, lane * laneSize + view.getMeasuredWidth() + horizontalSpace);
                } else {
                    holder.left = laneEnd[lane] + insets.left + margins.left;
                    holder.top = laneOffset + insets.top + margins.top;
                    laneEnd[lane] += view.getMeasuredWidth() + horizontalSpace;
                    crossExtent = Math.max(crossExtent, lane * laneSize + view.getMeasuredHeight() + verticalSpace);
                }
            }
            int mainExtent = mainStart;
            for (int end : laneEnd) {
                mainExtent = Math.max(mainExtent, end);
            }
            mainExtent += mainEndPadding;
            crossExtent += crossPadding;
            contentWidth = vertical ? crossExtent : mainExtent;
            contentHeight = vertical ? mainExtent : crossExtent;
        }

        /**
         * Measures a child along one axis: a list may give a wrap_content or match_parent child as
         * much room as it wants along the axis it scrolls.
         */
        static int getChildMeasureSpec(int parentSize, int parentMode, int padding, int childDimension, boolean canScroll) {
            int size = Math.max(0, parentSize - padding);
            if (childDimension >= 0) {
                return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
            }
            if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
                if (canScroll && parentMode == MeasureSpec.UNSPECIFIED) {
                    return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                }
                return MeasureSpec.makeMeasureSpec(size, parentMode);
            }
            if (canScroll || parentMode == MeasureSpec.UNSPECIFIED) {
                return MeasureSpec.makeMeasureSpec(canScroll ? 0 : size, MeasureSpec.UNSPECIFIED);
            }
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
        }
    }

    /**
     * Gives each item's view extra space around it, and may draw in it.
     */
    public abstract static class ItemDecoration {
        /**
         * Sets the space to leave around the item; none unless a subclass says otherwise.
         */
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * What the list knows during a layout pass.
     */
    public static class State {
    }

    /**
     * Animates item changes. Changes here show at once.
     */
    public abstract static class ItemAnimator {
    }

    /**
     * Holders waiting for an item of their view type.
     */
    public static class RecycledViewPool {
        private final SparseArray<List<ViewHolder>> scrap = new SparseArray<>();

        /**
         * Drops every waiting holder.
         */
        public void clear() {
            scrap.clear();
        }

        ViewHolder getRecycledView(int viewType) {
            List<ViewHolder> list = scrap.get(viewType);
            return list == null || list.isEmpty() ? null : list.remove(list.size() - 1);
        }

        void putRecycledView(ViewHolder holder) {
            List<ViewHolder> list = scrap.get(holder.itemViewType);
            if (list == null) {
                list = new ArrayList<>();
                scrap.put(holder.itemViewType, list);
            }
            list.add(holder);
        }
    }
}
