/*
 * Binds videos into magic_album_item rows like the album adapter. The difference is that it reads
 * each duration from the file itself with MediaMetadataRetriever on every bind. A tap stores the
 * index in selectedPosition and opens MBITMagicShareActivity with the path. The delete button
 * starts the chain VideoDeleteClickListener, VideoDeleteConfirmListener, VideoMediaScanListener
 * and VideoUiRefreshRunnable, which removes from videoList and notifies this adapter. Anything
 * thrown while binding reaches the caller unchanged through sneakyThrow.
 */
package com.cyvolio.android.mbit;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.util.Log;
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

public class MagicVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Raw list whose elements are cast to MagicVideoInfo; the delete chain removes from it by
     * index.
     */
    public ArrayList videoList;
    public Activity activity;
    /**
     * Set by onItemClicked just before shareSelectedVideo reads it.
     */
    protected int selectedPosition;

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    public MagicVideoAdapter(Activity activity, ArrayList videoList) {
        this.videoList = videoList;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Every view type gets the same layout, so every holder can be cast to VideoViewHolder.
        return new VideoViewHolder(LayoutInflater.from(activity).inflate(R.layout.magic_album_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        try {
            // Starting at 0 means an unreadable file shows "0:00" rather than failing the bind.
            long duration = 0;
            // A new retriever is opened on every bind and released in finally, so its resources
            // are freed even when reading fails. The read runs on the thread that binds, which is
            // the UI thread.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(((MagicVideoInfo) videoList.get(i)).path);
                // extractMetadata returns null when the file has no duration. Long.parseLong then
                // throws, and the duration stays 0.
                duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                retriever.release();
            }
            // The cast applies before the division. Seconds are zero-padded: 125,400 ms gives
            // s=125, m=2 and shows "2:05".
            int s = (int) duration / 1000;
            int m = s / 60;
            Log.e("Hello123", "duration- " + duration);
            VideoViewHolder h = (VideoViewHolder) viewHolder;
            // Minutes are unpadded and there is no hour field, unlike MediaUtils.formatDuration:
            // 3,725,000 ms gives s=3725, m=62 and shows "62:05".
            h.durationView.setText(m + ":" + (s % 60 < 10 ? "0" : "") + (s % 60));
            Glide.with(activity)
                    .load(((MagicVideoInfo) videoList.get(i)).path)
                    .into(h.thumbnailView);
            try {
                MediaUtils.applyCalibriTypeface(activity, ((VideoViewHolder) viewHolder).nameView);
                MediaUtils.applyCalibriTypeface(activity, ((VideoViewHolder) viewHolder).durationView);
                MediaUtils.applyCalibriTypeface(activity, ((VideoViewHolder) viewHolder).dateView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            h.nameView.setText(((MagicVideoInfo) videoList.get(i)).name);
            // Formats with the default locale's medium date style; date must be a Date or a
            // Number.
            h.dateView.setText(DateFormat.getDateInstance().format(((MagicVideoInfo) videoList.get(i)).date));

            // The lambda captures the bind-time index; a rebind after a change supplies the
            // current one.
            h.itemContainer.setOnClickListener((View.OnClickListener) view -> onItemClicked(i, view));
            h.deleteButton.setOnClickListener(new VideoDeleteClickListener(this, i));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void onItemClicked(int i, View view) {
        selectedPosition = i;
        shareSelectedVideo();
    }


    /**
     * The path goes in EXTRA_TEXT with backFromGallery=true. NEW_TASK with CLEAR_TOP reuses an
     * existing share activity and clears activities above it.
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
     * Row views are found once per holder; imgdelete must be a LinearLayout for the deleteButton
     * field.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnailView;
        public TextView nameView;
        public TextView durationView;
        public View itemContainer;
        public TextView dateView;
        LinearLayout deleteButton;

        public VideoViewHolder(View view) {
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
