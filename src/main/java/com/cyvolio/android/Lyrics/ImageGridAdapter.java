/*
 * Shows one album's images as grid cells and leaves selection to its listener. The adapter never
 * changes an ImageItem; it reads isSelected on each bind. A tap therefore only reports its index,
 * and the listener's change to the flag appears once setImages is called, even with the same list.
 * The images field is the only state that can be replaced, and setImages is what replaces it.
 */
package com.cyvolio.android.Lyrics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyvolio.android.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The images of one album as grid cells. A selected image shows its check mark, and a tap reports
 * the cell's index to the listener, which decides the selection.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> {

    public interface OnImageClickListener {
        void onImageToggle(int position);
    }

    private final Context context;
    private ArrayList<ImageItem> images;
    private final OnImageClickListener listener;

    public ImageGridAdapter(Context context, ArrayList<ImageItem> images, OnImageClickListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    /**
     * Shows the given list, or the same list again with its changed selection flags.
     */
    public void setImages(ArrayList<ImageItem> images) {
        this.images = images;
        // Binds every visible cell again, which is what redraws the check marks after flags
        // change.
        notifyDataSetChanged();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.lyrics_item_image_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        ImageItem image = images.get(position);
        // Glide clears the earlier request tied to this recycled view before it starts this one.
        Glide.with(context).load(new File(image.getPath())).into(holder.thumbnail);
        // Both states are set on each bind, because a recycled holder keeps the visibility from
        // its last image.
        holder.checkMark.setVisibility(image.isSelected() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the bound index into the current list, e.g. 4 for the fifth image.
                listener.onImageToggle(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView checkMark;

        ImageViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            checkMark = view.findViewById(R.id.iv_check);
        }
    }
}
