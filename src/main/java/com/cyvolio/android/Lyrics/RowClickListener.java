/*
 * Handles a tap on a row's arrow. If the song's audio already exists in the local mp3 folder, it
 * stores the path, lyrics and song name in the shared AppStorage, PlayerState and LyricsHolder
 * fields and opens LYRCMagicImagePickerActivity. Otherwise it shows the row's progress area and
 * starts a DownloadTask, whose result reaches RowDownloadCallback. In both cases any playing song
 * is released first.
 */
package com.cyvolio.android.Lyrics;

import android.content.Intent;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;

import java.io.File;

class  RowClickListener implements View.OnClickListener {
    /**
     * Used only in the playEnabled branch, as the new rootDir and as both paths passed to
     * songReadyListener.
     */
    final File pathFile;
    final LyricsFragment.LyricsAdapter adapter;
    final int position;
    final LyricsFragment.LyricsAdapter.ViewHolder holder;

    RowClickListener(LyricsFragment.LyricsAdapter lyricsAdapter, int position, LyricsFragment.LyricsAdapter.ViewHolder holder, File pathFile) {
        this.adapter = lyricsAdapter;
        this.position = position;
        this.holder = holder;
        this.pathFile = pathFile;
    }

    public void onClick(final View v) {

        LyricsFragment tab = adapter.getOuter();
        tab.audioFilepath =
                tab.songs.get(position).audio;
        if (tab.mediaPlayer != null) {
            tab.mediaPlayer.release();
        }
        holder.itemLayout.setVisibility(View.VISIBLE);
        File file = new File(tab.audioFilepath);
        // Same naming rule as the adapter: the last path segment of the audio URL, placed under
        // lyricsVideoDir + "/mp3/".
        String path = AppStorage.lyricsVideoDir + "/mp3/" + file.getName();
        final File finalFile = new File(path);


        if (finalFile.exists()) {
            holder.itemLayout.setVisibility(View.GONE);
            String rootDir = finalFile.getAbsolutePath();
            AppStorage.rootDir = rootDir;
            PlayerState.returorder = rootDir;
            LyricsHolder.lyrics = null;
            LyricsHolder.lyrics = tab.songs.get(position).lyrics;
            PlayerState.songName =
                    tab.songs.get(position).name;
            tab.startActivity(new Intent(tab.getActivity(), LYRCMagicImagePickerActivity.class));
            ActivityTransitions.overrideTransitionForward(tab.getActivity());

            try {
                if (tab.mediaPlayer != null) {
                    try {
                        tab.mediaPlayer.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // playEnabled is true only after a download has succeeded since the adapter was
                // created.
                if (tab.playEnabled) {
                    try {
                        AppStorage.rootDir = pathFile.getAbsolutePath();
                        tab.songReadyListener.onSongReady(pathFile.getAbsolutePath(), pathFile.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            holder.arrowImage.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);
            // Spaces in the URL are percent-encoded before the download, so ".../my song.mp3"
            // becomes ".../my%20song.mp3". The local name comes from file, which was built
            // earlier, so it keeps the space.
            tab.audioFilepath = tab.audioFilepath.replace(" ", "%20");
            String url = tab.audioFilepath;
            Log.d("audioFilepathmagic", "audioFilepathmagic " + tab.audioFilepath);
            String name = String.valueOf(tab.songs.get(position).getName());
            String url_audio = String.valueOf(tab.songs.get(position).getAudio());
            int fileSize = Integer.parseInt(String.valueOf(tab.songs.get(position).getAudioSize()).toString());
            String path_audio = AppStorage.lyricsVideoDir + "/mp3/" + file.getName();
            // Applies a permitAll StrictMode policy to the calling UI thread, so disk or network
            // work there is not reported.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            tab.downloadTask = new LyricsFragment.DownloadTask(holder.percentText, url, fileSize, path_audio,
                    new RowDownloadCallback(this, finalFile));
            tab.downloadTask.execute(new String[0]);
        }
        // In the download branch rootDir still holds its earlier value at this point.
        // RowDownloadCallback updates it once the file is saved.
        PlayerState.returorder = AppStorage.rootDir;
        LyricsHolder.lyrics = null;
        LyricsHolder.lyrics = tab.songs.get(position).lyrics;

    }

}
