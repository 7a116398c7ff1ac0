/*
 * Receives the media scanner's completion for a deleted video and logs a debug line. Because the
 * callback can arrive on any thread, it posts VideoUiRefreshRunnable to the activity's UI thread
 * for the adapter refresh.
 */
package com.cyvolio.android.mbit;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

class VideoMediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final VideoDeleteConfirmListener confirmListener;

    VideoMediaScanListener(final VideoDeleteConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onScanCompleted(final String s, final Uri uri) {
        Log.d("onScanCompleted","delete");
        confirmListener.clickListener.adapter.activity.runOnUiThread(new VideoUiRefreshRunnable(this));
    }
}
