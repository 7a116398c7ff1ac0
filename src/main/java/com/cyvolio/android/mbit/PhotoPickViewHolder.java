/*
 * Holds the thumbnail, count label and tap overlay of one photo cell. The adapter attaches its
 * crop-starting click handler to the overlay.
 */
package com.cyvolio.android.mbit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolio.android.R;

public class PhotoPickViewHolder extends RecyclerView.ViewHolder {
    View itemView;
    ImageView imageSelect;
    TextView albumTitle;
    View checkOverlay;

    public PhotoPickViewHolder(final PhotoPickAdapter adapter , View view) {
        super(view);
        itemView = view;
        imageSelect = view.findViewById(R.id.imgselect);
        albumTitle = view.findViewById(R.id.txtALbum);
        checkOverlay = view.findViewById(R.id.mView1);
    }
}
