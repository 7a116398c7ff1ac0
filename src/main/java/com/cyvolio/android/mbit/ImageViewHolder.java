/*
 * Caches the thumbnail and delete-icon views of one selected-photo row. They are found once from
 * imgThumbs and imgDeletePics, so each rebind reuses them instead of searching the view tree.
 */
package com.cyvolio.android.mbit;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolio.android.R;

public class ImageViewHolder extends RecyclerView.ViewHolder{
    View rootView;
    public ImageView thumbImage;
    public ImageView deleteImage;

    public ImageViewHolder(SelectedPhotosAdapter selectedPhotosAdapter, View view) {
        super(view);
        rootView=view;

        thumbImage = view.findViewById(R.id.imgThumbs);
        deleteImage= view.findViewById(R.id.imgDeletePics);
    }
}
