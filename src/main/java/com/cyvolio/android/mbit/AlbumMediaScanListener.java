/*
 * Receives the media scanner's completion for a deleted album file. Since that callback can arrive
 * on any thread, it posts AlbumUiRefreshRunnable to the activity's UI thread, where adapter calls
 * belong.
 */
package com.cyvolio.android.mbit;

import android.media.MediaScannerConnection;
import android.net.Uri;

class AlbumMediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final AlbumDeleteConfirmListener confirmListener;

    AlbumMediaScanListener(final AlbumDeleteConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onScanCompleted(final String s, final Uri uri) {
        confirmListener.clickListener.adapter.activity.runOnUiThread(new AlbumUiRefreshRunnable(this));
    }
}
