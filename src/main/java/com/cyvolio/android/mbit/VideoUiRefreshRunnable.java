/*
 * Runs on the UI thread after a scan completes and rebinds every row of the MagicVideoAdapter
 * reached through the listener chain.
 */
package com.cyvolio.android.mbit;

class VideoUiRefreshRunnable implements Runnable {
    final VideoMediaScanListener scanListener;

    VideoUiRefreshRunnable(final VideoMediaScanListener scanListener) {
        this.scanListener = scanListener;
    }

    @Override
    public void run() {
        scanListener.confirmListener.clickListener.adapter.notifyDataSetChanged();
    }
}
