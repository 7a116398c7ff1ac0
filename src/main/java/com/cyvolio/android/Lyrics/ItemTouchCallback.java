/*
 * Callbacks for moving, dismissing and clearing list items by position.
 */
package com.cyvolio.android.Lyrics;

public interface ItemTouchCallback {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    void onItemClear();
}
