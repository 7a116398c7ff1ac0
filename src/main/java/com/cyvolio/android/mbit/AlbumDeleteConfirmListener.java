/*
 * Carries out a confirmed album delete. It closes the dialog and deletes the file; on success it
 * removes the row and asks the media scanner to rescan the path. It reaches the adapter through
 * the AlbumDeleteClickListener that created it. It passes itself to AlbumMediaScanListener so the
 * scan callback can get back to the same adapter.
 */
package com.cyvolio.android.mbit;

import android.app.AlertDialog;
import android.media.MediaScannerConnection;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class AlbumDeleteConfirmListener implements View.OnClickListener {
    final File file;
    final AlbumDeleteClickListener clickListener;
    final AlertDialog dialog;

    AlbumDeleteConfirmListener(final AlbumDeleteClickListener clickListener, final AlertDialog dialog, final File file) {
        this.clickListener = clickListener;
        this.dialog = dialog;
        this.file = file;
    }

    @Override
    public void onClick(final View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // When delete() returns false, the list and adapter stay untouched and only a failure
        // toast appears.
        if (!file.delete()) {
            Toast.makeText(clickListener.adapter.activity, "Video could not be deleted.", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(clickListener.adapter.activity, "Video Deleted Successfully.", Toast.LENGTH_SHORT).show();
        // scanFile returns at once, so the row removal below does not wait for the scan callback.
        MediaScannerConnection.scanFile(clickListener.adapter.activity, new String[] { file.getAbsolutePath() }, null, new AlbumMediaScanListener(this));
        clickListener.adapter.videoList.remove(clickListener.position);
        clickListener.adapter.notifyItemRemoved(clickListener.position);
        // The new list size is passed as the count: removing index 2 from 5 items calls
        // notifyItemRangeChanged(2, 4).
        clickListener.adapter.notifyItemRangeChanged(clickListener.position, clickListener.adapter.videoList.size());
    }
}
