// Stands in for androidx.recyclerview.widget.DefaultItemAnimator.
package androidx.recyclerview.widget;

/**
 * The item animator a RecyclerView has by default. Item changes show at once.
 */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
