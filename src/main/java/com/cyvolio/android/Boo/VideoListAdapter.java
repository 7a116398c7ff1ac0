/*
 * Shows saved videos in a RecyclerView, with a thumbnail, duration, name and date for each.
 * Tapping an item opens the share screen for its path. Deleting runs through a chain of inner
 * classes, each holding the one before so it can reach the adapter: DeleteClickListener asks for
 * confirmation, and ConfirmDeleteListener deletes the file, drops the list entry and notifies.
 * Then MediaScanListener waits for the media scan and posts RefreshRunnable to the UI thread for a
 * full refresh.
 */
package com.cyvolio.android.Boo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyvolio.android.R;
import com.cyvolio.android.mbit.MBITMagicShareActivity;
import com.cyvolio.android.mbit.MediaUtils;
import com.cyvolio.android.mbit.MagicVideoInfo;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;

/**
 * RecyclerView adapter over MagicVideoInfo entries held in a raw list and cast on each access. The
 * delete listeners remove entries from this same list directly.
 */
public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    public ArrayList items;
    /**
     * Set by onItemClicked just before shareVideo reads it, so shareVideo shares whichever item
     * was tapped last.
     */
    protected int position;

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public View itemContainer;
        public TextView durationText;
        public ImageView thumbnail;
        public TextView nameText;
        public TextView dateText;
        LinearLayout deleteButton;

        public VideoViewHolder(View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.viewItems);
            thumbnail = itemView.findViewById(R.id.imgVideos);
            deleteButton = itemView.findViewById(R.id.imgdelete);
            durationText = itemView.findViewById(R.id.txtDuration);
            nameText = itemView.findViewById(R.id.txtName);
            dateText = itemView.findViewById(R.id.txtDate);
        }
    }

    public VideoListAdapter(Activity activity, ArrayList items) {
        this.items = items;
        this.activity = activity;
    }

    private void onItemClicked(int position, View view) {
        this.position = position;

        shareVideo();
    }

    /**
     * Opens the share screen for the entry at position, passing its path as the standard text
     * extra and backFromGallery as true. NEW_TASK and CLEAR_TOP are both set, so an existing share
     * screen in the stack is brought back with the activities above it cleared.
     */
    public void shareVideo() {
        Intent intent = new Intent(activity, MBITMagicShareActivity.class);
        intent.putExtra("android.intent.extra.TEXT", ((MagicVideoInfo) this.items.get(this.position)).path);
        intent.putExtra("backFromGallery", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return this.items.size();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates VideoViewHolder.
        final VideoViewHolder videosViewHolder = (VideoViewHolder) holder;
        videosViewHolder.durationText.setText(MediaUtils.formatDuration(((MagicVideoInfo) this.items.get(position)).duration));
        Glide.with(this.activity).load(((MagicVideoInfo) this.items.get(position)).path).into(videosViewHolder.thumbnail);
        // A typeface failure is only printed, so the name, date and listeners below are still
        // bound.
        try {
            MediaUtils.applyCalibriTypeface(this.activity, videosViewHolder.nameText);
            MediaUtils.applyCalibriTypeface(this.activity, videosViewHolder.durationText);
            MediaUtils.applyCalibriTypeface(this.activity, videosViewHolder.dateText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        videosViewHolder.nameText.setText(((MagicVideoInfo) this.items.get(position)).name);
        // DateFormat.format treats a Number as epoch milliseconds, so the stored long becomes a
        // date-only string in the default locale.
        videosViewHolder.dateText.setText(DateFormat.getDateInstance().format(Long.valueOf(((MagicVideoInfo) this.items.get(position)).date)));
        videosViewHolder.itemContainer.setOnClickListener(view -> {
            onItemClicked(position, view);
        });

        // Both listeners capture this bind's position. They stay correct after a delete only
        // because rows from the removed index onward are rebound.
        videosViewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new VideoViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.magic_album_item, parent, false));
    }

    /**
     * Does nothing if the file is already gone. Otherwise it shows a confirmation dialog that
     * cannot be dismissed by back or an outside touch, so only the delete or cancel views close
     * it.
     */
    class DeleteClickListener implements View.OnClickListener {

        final VideoListAdapter adapter;
        final int position;

        DeleteClickListener(final VideoListAdapter adapter, final int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(final View view) {

            final File file = new File(((MagicVideoInfo) adapter.items.get(this.position)).path);
            if (file.exists()) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.activity);
                final View inflate = this.adapter.activity.getLayoutInflater().inflate(R.layout.magic_dialog_delete_layout, null);
                builder.setView(inflate);
                final TextView yes = inflate.findViewById(R.id.tv_delete);
                final TextView no = inflate.findViewById(R.id.tv_cancel);

                AlertDialog dialog = builder.create();
                // Colour 0 is fully transparent, so only the inflated layout's own background
                // shows.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                yes.setOnClickListener(new ConfirmDeleteListener(this, dialog, file));
                no.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * Dismisses the dialog first. If File.delete fails, it shows a toast and leaves the list
     * untouched.
     */
    class ConfirmDeleteListener implements View.OnClickListener {

        final DeleteClickListener deleteListener;
        final AlertDialog dialog;
        final File file;

        ConfirmDeleteListener(final DeleteClickListener deleteListener, final AlertDialog dialog, final File file) {
            this.deleteListener = deleteListener;
            this.dialog = dialog;
            this.file = file;
        }

        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (!file.delete()) {
                Toast.makeText(this.deleteListener.adapter.activity, "Unable to delete video.", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(this.deleteListener.adapter.activity, "Video Deleted Successfully.", Toast.LENGTH_SHORT).show();
            // Asks the media scanner to look at the deleted path so the media store drops it. The
            // scan callback later triggers a full refresh.
            MediaScannerConnection.scanFile(this.deleteListener.adapter.activity, new String[]{file.getAbsolutePath()}, null, new MediaScanListener(this));
            DeleteClickListener deleteClickListener = this.deleteListener;
            // Removes the entry at the captured index, animates its removal, and rebinds the rows
            // from that index on. For example, deleting index 2 of 5 leaves 4 entries, and rows 2
            // and 3 rebind with listeners for their new indices.
            deleteClickListener.adapter.items.remove(deleteClickListener.position);
            this.deleteListener.adapter.notifyItemRemoved(this.deleteListener.position);
            DeleteClickListener deleteClickListener2 = this.deleteListener;
            deleteClickListener2.adapter.notifyItemRangeChanged(deleteClickListener2.position, deleteClickListener2.adapter.items.size());
        }
    }

    /**
     * onScanCompleted is not called on the main thread, so the adapter notification is posted to
     * the activity's UI thread through RefreshRunnable.
     */
    class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

        final ConfirmDeleteListener confirmListener;

        MediaScanListener(final ConfirmDeleteListener confirmListener) {
            this.confirmListener = confirmListener;
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            Log.d("onScanCompleted", "delete");
            this.confirmListener.deleteListener.adapter.activity.runOnUiThread(new RefreshRunnable(this));
        }
    }

    class RefreshRunnable implements Runnable {

        final MediaScanListener scanListener;

        RefreshRunnable(final MediaScanListener scanListener) {
            this.scanListener = scanListener;
        }

        @Override
        public void run() {
            this.scanListener.confirmListener.deleteListener.adapter.notifyDataSetChanged();
        }
    }
}
