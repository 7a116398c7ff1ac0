/*
 * Lays out a two-column grid of four fixed-height cells with MarginItemDecoration(6), then
 * measures where the cells land. The numbers show the decoration gives each cell 6 px on every
 * side. That puts a cell 6 px from the grid's edge and leaves 6 + 6 = 12 px between two cells side
 * by side or one above the other.
 */
package com.cyvolio.android.mbit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarginItemDecorationTest {

    @Test
    public void spacingLeavesTwiceItsSizeBetweenNeighbours() {
        // A plain Activity is used, under the plain Application set in @Config, so none of the
        // app's screens are involved.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 2));
        grid.addItemDecoration(new MarginItemDecoration(6));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(activity);
                // Width MATCH_PARENT lets the column set each cell's width, and the height is
                // fixed at 40 so the rows are easy to predict.
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Four items in two columns make two rows of two, so every position read below
                // exists.
                return 4;
            }
        });
        activity.setContentView(grid);
        // Idling the main looper runs the layout pass; before it, findViewHolderForAdapterPosition
        // would find no holders.
        shadowOf(Looper.getMainLooper()).idle();

        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        View second = grid.findViewHolderForAdapterPosition(1).itemView;
        View below = grid.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(6, first.getLeft());
        assertEquals(6, first.getTop());
        // The first cell's 6 px right margin plus the second cell's 6 px left margin gives 12.
        assertEquals(12, second.getLeft() - first.getRight());
        // Vertically it works the same way: the first cell's bottom 6 plus the next row's top 6
        // gives 12.
        assertEquals(12, below.getTop() - first.getBottom());
    }
}
