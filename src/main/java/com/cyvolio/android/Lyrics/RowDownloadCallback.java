/*
 * Receives a DownloadTask's result for the row tapped in RowClickListener. On success it enables
 * play, marks that row as playing, hides its progress area, points AppStorage.rootDir at the saved
 * file and refreshes the list. On failure it also refreshes the list, and because DownloadTask
 * deleted the partial file, the row redraws with its download arrow.
 */
package com.cyvolio.android.Lyrics;

import android.view.View;

import java.io.File;

class RowDownloadCallback implements LyricsFragment.DownloadCallback {
    final RowClickListener listener;
    final File localFile;

    RowDownloadCallback(RowClickListener listener, File finalFile1) {
        this.listener = listener;
        this.localFile = finalFile1;
    }

    public void onDownloadComplete(Boolean bol, String filePathh, String audioFilepath) {
        if (bol) {
            File file = new File(filePathh);
            LyricsFragment tab = this.listener.adapter.getOuter();
            tab.playEnabled = true;
            tab.playingPosition = this.listener.position;
            this.listener.holder.itemLayout.setVisibility(View.GONE);
            this.listener.holder.arrowImage.setVisibility(View.VISIBLE);
            AppStorage.rootDir = file.getAbsolutePath();
            boolean exists = this.localFile.exists();
            this.listener.adapter.notifyDataSetChanged();
        }
        LyricsFragment outer = this.listener.adapter.getOuter();
        outer.getContext();
        new StringBuilder().append("Can't Play Audio").append(audioFilepath);
        this.listener.adapter.notifyDataSetChanged();
    }
}
