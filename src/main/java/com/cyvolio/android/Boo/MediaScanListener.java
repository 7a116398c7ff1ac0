/*
 * Logs the path and URI reported when the media scanner finishes EncodeDoneTask's file; the
 * constructor argument is not kept.
 */
package com.cyvolio.android.Boo;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    MediaScanListener(EncodeDoneTask encodeDoneTask) {
    }

    @Override
    public void onScanCompleted(String str, Uri uri) {
        Log.v("MediaScanWork", "file " + str + " was scanned seccessfully: " + uri);
    }
}
