/*
 * Media-scan completion listener. It ignores its constructor argument and, on completion, only
 * builds a local message string.
 */
package com.cyvolio.android.mbit;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    MediaScanListener(final EncodeResultTask arg) {
    }

    public void onScanCompleted(final String file, final Uri arg) {
        String msg = "file " + file + " was scanned seccessfully: " + arg;
    }
}
