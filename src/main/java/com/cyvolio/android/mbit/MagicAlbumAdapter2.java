/*
 * Binds saved videos into magic_album_item rows. Each row shows a Glide thumbnail loaded from the
 * file path, the stored duration formatted by MediaUtils.formatDuration, the name and a locale
 * date. Tapping a row records its index in selectedPosition and opens MBITMagicShareActivity with
 * that path. The delete button hands the adapter and index to AlbumDeleteClickListener, which may
 * later remove from videoList and notify this adapter. The constructor keeps the caller's list
 * reference, so both sides see the same removals.
 */
package com.cyvolio.android.mbit;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyvolio.android.R;

import java.text.DateFormat;
import java.util.ArrayList;

/**
 * Lists MagicVideoInfo entries. Any other element type fails its cast on bind. Tapping a row opens the
 * share screen, and the delete button asks for confirmation first.
 */
public class MagicAlbumAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Raw list whose elements are cast to MagicVideoInfo; the delete chain removes from it
     * directly, and getItemCount follows its size.
     */
    public ArrayList videoList;
    public Activity activity;
    /**
     * Index of the row last tapped; shareSelectedVideo reads it, so it must be set before that
     * call.
     */
    protected int selectedPosition;

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    public MagicAlbumAdapter2(Activity activity, ArrayList videoList) {
        this.videoList = videoList;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Every view type gets the same layout and holder, which is why onBindViewHolder can cast
        // any holder to AlbumViewHolder.
        return new AlbumViewHolder(LayoutInflater.from(activity).inflate(R.layout.magic_album_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        AlbumViewHolder h = (AlbumViewHolder) viewHolder;

        // formatDuration takes milliseconds, so a stored 125,400 shows as "02:05".
        h.durationView.setText(MediaUtils.formatDuration(((MagicVideoInfo) videoList.get(i)).duration));
        Glide.with(activity)
                .load(((MagicVideoInfo) videoList.get(i)).path)
                .into(h.thumbnailView);
        try {
            // calibri.ttf is read from assets again on each bind, once for each of the three text
            // views.
            MediaUtils.applyCalibriTypeface(activity, ((AlbumViewHolder) viewHolder).nameView);
            MediaUtils.applyCalibriTypeface(activity, ((AlbumViewHolder) viewHolder).durationView);
            MediaUtils.applyCalibriTypeface(activity, ((AlbumViewHolder) viewHolder).dateView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        h.nameView.setText(((MagicVideoInfo) videoList.get(i)).name);
        // getDateInstance uses the default locale's medium date style; format needs date to be a
        // Date or a Number.
        h.dateView.setText(DateFormat.getDateInstance().format(((MagicVideoInfo) videoList.get(i)).date));

        // The lambda captures the bind-time index i; a row re-runs this bind, and gets a fresh
        // index, whenever it is notified as changed.
        h.itemContainer.setOnClickListener((View.OnClickListener) view -> onItemClicked(i, view));
        h.deleteButton.setOnClickListener(new AlbumDeleteClickListener(this, i));
    }

    private void onItemClicked(int i, View view) {
        selectedPosition = i;
        shareSelectedVideo();
    }


    /**
     * NEW_TASK with CLEAR_TOP brings an existing share activity to the top and clears activities
     * above it. The path travels in EXTRA_TEXT alongside backFromGallery=true.
     */
    public void shareSelectedVideo() {
        Intent mIntent = new Intent(activity, MBITMagicShareActivity.class);
        mIntent.putExtra(Intent.EXTRA_TEXT, ((MagicVideoInfo) videoList.get(selectedPosition)).path);
        mIntent.putExtra("backFromGallery", true);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(mIntent);
    }

    /**
     * Looks up the row views once per holder; the imgdelete view must be a LinearLayout for the
     * deleteButton assignment.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnailView;
        public TextView nameView;
        public TextView durationView;
        public View itemContainer;
        public TextView dateView;
        LinearLayout deleteButton;

        public AlbumViewHolder(View view) {
            super(view);
            itemContainer = view.findViewById(R.id.viewItems);
            thumbnailView = view.findViewById(R.id.imgVideos);
            deleteButton = view.findViewById(R.id.imgdelete);
            durationView = view.findViewById(R.id.txtDuration);
            nameView = view.findViewById(R.id.txtName);
            dateView = view.findViewById(R.id.txtDate);
        }
    }
}
