/*
 * Binds an array of drawable resource ids to single-image cells, one per entry, so an adapter
 * position is an index into that array. The listener receives that index, so its handler must use
 * the same order as the icons array. The array's length sets the item count, and the field cannot
 * be pointed at another array.
 */
package com.cyvolio.android.Lyrics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolio.android.R;

/**
 * The photo editor's filter icons; a tap reports the icon's position to the listener.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    public interface OnFilterClickListener {
        void onFilterClick(int position);
    }

    private final Context context;
    private final int[] icons;
    private final OnFilterClickListener listener;

    public FilterAdapter(Context context, int[] icons, OnFilterClickListener listener) {
        this.context = context;
        this.icons = icons;
        this.listener = listener;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The sticker grid's cell is one image, as a filter icon needs.
        return new FilterViewHolder(LayoutInflater.from(context).inflate(R.layout.magic_item_gridview, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, final int position) {
        // Each bind sets the icon for the new position, replacing whatever a recycled holder
        // showed before.
        holder.iconView.setImageResource(icons[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time, e.g. 0 for the first icon.
                listener.onFilterClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return icons.length;
    }

    static class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;

        FilterViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.imageView);
        }
    }
}
