/*
 * RecyclerView decoration that pads every item by one fixed pixel amount on all four sides.
 */
package com.cyvolio.android.mbit;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MarginItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public MarginItemDecoration(int spacing) {
        this.spacing = spacing;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Each neighbour adds its own inset, so the gap between two items is twice the spacing and
        // the outer edges get it once.
        outRect.set(spacing, spacing, spacing, spacing);
    }

}
