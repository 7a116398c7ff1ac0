/*
 * Single hook that hands a RecyclerView view holder over for binding.
 */
package com.cyvolio.android.Lyrics;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderCallback {
    void bindViewHolder(RecyclerView.ViewHolder holder);
}
