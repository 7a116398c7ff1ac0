/*
 * Shows each picked image as a card with a thumbnail that Glide loads from the file path, plus a
 * cancel icon whose click passes the item's position to the PositionListener. The adapter reads
 * the caller's list directly, so removals by the caller appear once the caller notifies the
 * adapter.
 */
package com.cyvolio.android.Lyrics;

import android.annotation.SuppressLint;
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

public class PickedImageAdapter extends RecyclerView.Adapter<PickedImageAdapter.ImageViewHolder> {

    private Context context;
    public PositionListener listener;
    private ArrayList<ImageItem> images;
    /**
     * Overwritten on every bind and read only within that bind.
     */
    private File thumbFile;


    public PickedImageAdapter(ArrayList<ImageItem> images, Context context,
                              PositionListener listener) {
        this.images = images;
        this.context = context;
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(final ImageViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        try {
            thumbFile = new File(images.get(position).getPath());
            Glide.with(context).load(thumbFile).into(holder.thumbnail);
            try {
                holder.cancelIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            listener.onPositionChanged(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView attaches the card itself.
        return new ImageViewHolder(LayoutInflater.from(context).inflate(
                R.layout.magic_item_picked_image_card, parent, false));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView cancelIcon;

        ImageViewHolder(View view) {
            super(view);
            cancelIcon = view.findViewById(R.id.iv_cancel);
            thumbnail = view.findViewById(R.id.thumbnail);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so an id marks a slot rather than a particular image.
        return (long) position;
    }
}
