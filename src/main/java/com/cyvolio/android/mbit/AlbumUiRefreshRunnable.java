/*
 * Runs on the UI thread after a scan completes and rebinds every album row, reaching the adapter
 * through the listener chain.
 */
package com.cyvolio.android.mbit;

class AlbumUiRefreshRunnable implements Runnable {
    final AlbumMediaScanListener scanListener;

    AlbumUiRefreshRunnable(final AlbumMediaScanListener scanListener) {
        this.scanListener = scanListener;
    }

    @Override
    public void run() {
        scanListener.confirmListener.clickListener.adapter.notifyDataSetChanged();
    }
}
