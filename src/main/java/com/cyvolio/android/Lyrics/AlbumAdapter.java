/*
 * Binds a list of AlbumItem entries to album cells. Each bind sets the cell's name, loads the file
 * at coverPath into the cover view through Glide, and installs a click listener that carries the
 * bound position. The list is kept by reference, so getItemCount and onBindViewHolder read its
 * current contents, but a change reaches the cells only after a notify call.
 */
package com.cyvolio.android.Lyrics;

import app.effect.support.AlbumItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyvolio.android.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Album cells of the image picker: each shows the album's first image and its name, and a tap
 * reports the cell's index to the listener.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    public interface OnAlbumClickListener {
        void onAlbumClick(int index);
    }

    private final Context context;
    private final ArrayList<AlbumItem> albums;
    private final OnAlbumClickListener listener;

    public AlbumAdapter(Context context, ArrayList<AlbumItem> albums, OnAlbumClickListener listener) {
        this.context = context;
        this.albums = albums;
        this.listener = listener;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the cell itself; parent is
        // passed only for its layout params.
        return new AlbumViewHolder(LayoutInflater.from(context).inflate(R.layout.lyrics_item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, final int position) {
        AlbumItem album = albums.get(position);
        holder.nameView.setText(album.name);
        // coverPath must not be null, since new File throws NullPointerException on a null path.
        Glide.with(context).load(new File(album.coverPath)).into(holder.coverView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the position fixed when this cell was bound, e.g. 2 for the third album;
                // after the list changes, it is current only once the cell is bound again.
                listener.onAlbumClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        TextView nameView;

        AlbumViewHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.iv_album_cover);
            nameView = view.findViewById(R.id.tv_album_name);
        }
    }
}
