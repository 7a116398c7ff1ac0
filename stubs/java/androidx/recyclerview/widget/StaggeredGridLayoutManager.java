// Stands in for androidx.recyclerview.widget.StaggeredGridLayoutManager.
package androidx.recyclerview.widget;

/**
 * Lays the items out in spanCount equal lanes, each item at the end of the shortest lane, so
 * items of different sizes pack without gaps.
 */
public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private final int spanCount;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.orientation = orientation;
        this.spanCount = Math.max(1, spanCount);
    }

    @Override
    int getLaneCount() {
        return spanCount;
    }

    @Override
    boolean isStaggered() {
        return true;
    }
}
