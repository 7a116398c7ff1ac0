/*
 * Lists MagicVideoInfo entries in a RecyclerView, and each row shows a Glide thumbnail, the name,
 * a formatted duration and a date. Tapping a row stores its position and opens
 * MBITMagicShareActivity with the video path. Tapping delete shows a confirmation dialog, and
 * confirming deletes the file, removes the entry and notifies the adapter, then asks the media
 * scanner to rescan the path. When that scan completes, the whole list is refreshed again on the
 * UI thread. The adapter changes the caller's list in place.
 */
package com.cyvolio.android.mbit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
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

import com.cyvolio.android.R;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;

public class MagicAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    /**
     * Raw list shared with the caller. Every use casts its elements to MagicVideoInfo, so an
     * element of any other type fails with ClassCastException at bind or click time.
     */
    public ArrayList items;
    /**
     * Written by onItemClick just before shareVideo reads it, so it must be a valid index into
     * items at that moment.
     */
    protected int selectedPosition;

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public MagicAlbumAdapter(Activity activity, ArrayList arrayList) {
        this.items = arrayList;
        this.activity = activity;
    }

    /**
     * Both click listeners capture position when the row is bound, not when it is tapped. The date
     * is treated as milliseconds since the epoch and formatted in the default locale's date style.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AlbumViewHolder) holder).durationText.setText(MediaUtils.formatDuration(((MagicVideoInfo) this.items.get(position)).duration));
        com.bumptech.glide.Glide.with(this.activity).load(((MagicVideoInfo) this.items.get(position)).path).into(((AlbumViewHolder) holder).thumbnail);
        // A typeface failure is only printed, so binding continues with the default font.
        try {
            MediaUtils.applyCalibriTypeface(this.activity, ((AlbumViewHolder) holder).nameText);
            MediaUtils.applyCalibriTypeface(this.activity, ((AlbumViewHolder) holder).durationText);
            MediaUtils.applyCalibriTypeface(this.activity, ((AlbumViewHolder) holder).dateText);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        ((AlbumViewHolder) holder).nameText.setText(((MagicVideoInfo) this.items.get(position)).name);
        ((AlbumViewHolder) holder).dateText.setText(DateFormat.getDateInstance().format(Long.valueOf(((MagicVideoInfo) this.items.get(position)).date)));

        ((AlbumViewHolder) holder).itemView.setOnClickListener(view -> onItemClick(position, view));

        ((AlbumViewHolder) holder).deleteButton.setOnClickListener(new DeleteClickListener(this, position));


    }


    class DeleteClickListener implements View.OnClickListener {
        final int position;
        final MagicAlbumAdapter adapter;

        DeleteClickListener(MagicAlbumAdapter adapter, final int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            final MagicAlbumAdapter adapter = this.adapter;
            // The path is looked up at click time from the position captured at bind.
            final File file = new File(((MagicVideoInfo) adapter.items.get(position)).path);
            // If the file no longer exists, no dialog or message is shown and the row stays in the
            // list.
            if (file.exists()) {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(adapter.activity);
                View dialogview = adapter.activity.getLayoutInflater().inflate(R.layout.magic_dialog_delete_layout, null);
                alertDialog.setView(dialogview);
                TextView txtdelete = dialogview.findViewById(R.id.tv_delete);
                TextView txtDcancel = dialogview.findViewById(R.id.tv_cancel);
                final AlertDialog dialog = alertDialog.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The dialog can be closed only through its delete or cancel button.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                txtdelete.setOnClickListener(new ConfirmDeleteListener(this, dialog, file));
                txtDcancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null)
                            dialog.dismiss();

                    }
                });
            }

        }


        /**
         * Runs when the user confirms, and holds the outer listener so it can reach the adapter
         * and the captured position.
         */
        class ConfirmDeleteListener implements View.OnClickListener {
            final DeleteClickListener deleteListener;
            final AlertDialog alertDialog;
            final File file;

            ConfirmDeleteListener(DeleteClickListener deleteListener, final AlertDialog alertDialog, final File file) {
                this.deleteListener = deleteListener;
                this.alertDialog = alertDialog;
                this.file = file;
            }

            @Override
            public void onClick(View v) {
                if (alertDialog != null)
                    alertDialog.dismiss();
                // On failure the dialog is already dismissed and the list is left unchanged.
                if (!file.delete()) {
                    Toast.makeText(deleteListener.adapter.activity, "Video could not be deleted.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(deleteListener.adapter.activity, "Video Deleted Successfully.", Toast.LENGTH_SHORT).show();
                // The scan runs asynchronously, and its callback may arrive off the main thread,
                // which is why ScanCompletedListener posts its refresh through runOnUiThread.
                MediaScannerConnection.scanFile(deleteListener.adapter.activity, new String[]{file.getAbsolutePath()},
                        null, new ScanCompletedListener(this));
                // With an int argument the remove(int) overload is chosen, so this removes by
                // index, not by value. The range-changed call that follows makes the later rows
                // rebind and capture their shifted positions.
                deleteListener.adapter.items.remove(deleteListener.position);
                deleteListener.adapter.notifyItemRemoved(deleteListener.position);
                deleteListener.adapter.notifyItemRangeChanged(deleteListener.position, deleteListener.adapter.items.size());
            }

            class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
                final ConfirmDeleteListener confirmListener;

                ScanCompletedListener(ConfirmDeleteListener confirmListener) {
                    this.confirmListener = confirmListener;
                }

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.d("onScanCompleted", "delete");
                    ConfirmDeleteListener deleteListener = confirmListener;
                    // The adapter cannot be notified from the scanner's thread, so the refresh is
                    // posted to the activity's UI thread.
                    deleteListener.deleteListener.adapter.activity.runOnUiThread(new RefreshRunnable(this));

                }

                class RefreshRunnable implements Runnable {
                    final ScanCompletedListener scanListener;

                    RefreshRunnable(ScanCompletedListener scanListener) {
                        this.scanListener = scanListener;
                    }

                    @Override
                    public void run() {
                        // Rebinds every row after the scan. By then the entry was already removed,
                        // so this only refreshes the views.
                        scanListener.confirmListener.deleteListener.adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }


    /**
     * Called from a row tap and passes the result on through the selectedPosition field rather
     * than as an argument.
     */
    private void onItemClick(int position, View view) {
        this.selectedPosition = position;
        this.shareVideo();

    }

    /**
     * Sends the path as EXTRA_TEXT along with backFromGallery=true. With FLAG_ACTIVITY_CLEAR_TOP,
     * if the share activity is already in the task, the activities above it are closed instead of
     * stacking a new copy.
     */
    public void shareVideo() {
        Intent shareIntent = new Intent(activity, MBITMagicShareActivity.class);
        shareIntent.putExtra(Intent.EXTRA_TEXT, ((MagicVideoInfo) items.get(selectedPosition)).path);
        shareIntent.putExtra("backFromGallery", true);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(shareIntent);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, because the RecyclerView
        // attaches the row itself.
        return new AlbumViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.magic_album_item, parent, false));
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        /**
         * This field hides ViewHolder's own itemView and points to the R.id.viewItems child, so
         * row taps are caught on that child rather than on the whole row.
         */
        public View itemView;
        public TextView dateText;
        public TextView durationText;
        LinearLayout deleteButton;
        public TextView nameText;
        public ImageView thumbnail;

        public AlbumViewHolder(View view) {
            super(view);
            this.itemView = view.findViewById(R.id.viewItems);
            this.thumbnail = view.findViewById(R.id.imgVideos);
            this.deleteButton = view.findViewById(R.id.imgdelete);
            this.durationText = view.findViewById(R.id.txtDuration);
            this.nameText = view.findViewById(R.id.txtName);
            this.dateText = view.findViewById(R.id.txtDate);

        }
    }
}
