/*
 * Shows a searchable list of songs for one category, downloads each song's audio into a local mp3
 * folder, plays downloaded files and hands them on to the next screen. loadSongs fetches the
 * category's JSON from PlayerState.Domain and fills songs and allsongs. The inner LyricsAdapter
 * draws rows from songs, and filter rebuilds songs from allsongs. Each row's arrow opens a
 * RowClickListener, which either opens a downloaded song or starts a DownloadTask whose result
 * comes back through DownloadCallback. Playback uses the static mediaPlayer, which is released
 * when the view is created, paused or destroyed.
 */
package com.cyvolio.android.Lyrics;

import app.effect.support.JsonResponseListener;
import app.effect.support.NetworkClient;
import app.effect.support.NetworkRequest;
import app.effect.support.RequestError;
import app.effect.support.RequestPriority;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cyvolio.android.R;
import com.cyvolio.android.mbit.MediaUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class LyricsFragment extends Fragment {
    /**
     * Taken from the activity in onCreateView and used by the adapter to inflate rows, so getView
     * depends on onCreateView having run first.
     */
    LayoutInflater Inflater;
    ListView listView;
    RelativeLayout loadingView;
    /**
     * Holds only the most recently started download. Starting another row's download replaces this
     * reference.
     */
    DownloadTask downloadTask;
    /**
     * Static, so a single player is shared by every LyricsFragment, and a release from any
     * instance stops playback started by another.
     */
    public static AudioPlayerManager mediaPlayer;
    /**
     * Set to false when the adapter is created and to true by RowDownloadCallback after a
     * successful download. RowClickListener checks it before notifying songReadyListener.
     */
    Boolean playEnabled;
    ProgressDialogFragment progressDialog;
    /**
     * Position in the current, possibly filtered, songs list of the row whose play button was
     * pressed last, or -1 for none. getView resets every other row to the play icon.
     */
    public int playingPosition = -1;
    public LyricsAdapter magicAdapter;

    /**
     * The list the adapter shows. filter clears and refills it, so row positions refer to this
     * list and shift after a search.
     */
    ArrayList<SongItem> songs = new ArrayList<SongItem>();
    /**
     * The full, unfiltered result of the last successful load, which filter uses as its source.
     */
    ArrayList<SongItem> allsongs = new ArrayList<SongItem>();
    SongReadyListener songReadyListener;
    String audioFilepath;

    /**
     * Index into PlayerState.Categorylist; the entry's text names the category to request.
     */
    int songIndex = 0;
    /**
     * Whether the failed song request has been retried; a load retries once, not without end.
     */
    boolean retried;

    public LyricsFragment() {
    }

    @SuppressLint("ValidFragment")
    public LyricsFragment(int songIndex) {
        // Not stored in the fragment's arguments, so a fragment the system recreates through the
        // no-argument constructor loads category 0.
        this.songIndex = songIndex;
    }

    /**
     * Returns true when the active network is connected or connecting. If there is no active
     * network, or it is not connected, it scans getAllNetworkInfo for a WIFI or MOBILE entry
     * (matched ignoring case) that is both connected and available. The probe branch returns true
     * only for an HTTP 200 within a 3000 ms connect timeout, and any I/O error there falls through
     * to false.
     */
    public Boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            return true;
        }
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()
                && connectivityManager.getActiveNetworkInfo().isAvailable()) {
            return true;
        }
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            // Probe a public host to confirm the connection actually works
            try {
                HttpURLConnection urlc = (HttpURLConnection) (new URL("http://www.google.com").openConnection());
                urlc.setConnectTimeout(3000);
                urlc.connect();
                if (urlc.getResponseCode() == 200) {
                    return true;
                }
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (connectivityManager != null) {
            NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
            for (NetworkInfo ni : netInfo) {
                System.out.println("get network type :::" + ni.getTypeName());
                if ((ni.getTypeName().equalsIgnoreCase("WIFI") || ni.getTypeName().equalsIgnoreCase("MOBILE"))
                        && ni.isConnected() && ni.isAvailable()) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.magic_fragment_tab, container, false);
        listView = rootView.findViewById(R.id.listview);
        Inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Both lists are replaced with fresh ones so a new view starts empty. The adapter reads
        // the songs field on every call, so it sees the new list.
        songs.clear();
        songs = new ArrayList<SongItem>();
        allsongs.clear();
        allsongs = new ArrayList<SongItem>();
        // loadSongs shows this dialog, and the request's onError and onResponse callbacks each
        // dismiss it.
        progressDialog = new ProgressDialogFragment();
        progressDialog.setCancelable(true);
        magicAdapter = new LyricsAdapter(getContext());
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append(AppStorage.lyricsVideoDir);
        Log.d("sb2_file", "--------" + stringBuilder2.toString());
        stringBuilder2.append("/mp3/");
        // Downloads are written to AppStorage.lyricsVideoDir + "/mp3/", so the folder must exist
        // before DownloadTask opens a FileOutputStream there. mkdirs also creates missing parent
        // folders, which mkdir alone does not.
        File fileMp3VD = new File(stringBuilder2.toString());
        if (!fileMp3VD.exists()) {
            fileMp3VD.mkdir();
            fileMp3VD.mkdirs();
        }
        // Stops any song still playing from an earlier view before the list is rebuilt.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        loadingView = rootView.findViewById(R.id.loading);
        // The request is asynchronous, so the list is still empty when this returns and is filled
        // later in onResponse.
        loadSongs();
        if (songs == null) {
            progressDialog.isAdded();
        } else {
            progressDialog.dismiss();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing here and in onPause stops the shared player whenever this fragment leaves the
        // foreground.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Any exception is printed and ignored, including the one thrown when the adapter does not
     * exist yet because onCreateView has not run.
     */
    public void searchSongs(String query) {
        try {
            magicAdapter.filter(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loading view if the adapter exists, shows the progress dialog, then sends a
     * low-priority GET for the category at songIndex. No request is sent when PlayerState.Domain
     * is null. Any exception while building the request is printed and ignored.
     */
    public void loadSongs() {
        if (magicAdapter != null) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
        // A fresh list on every call, so a retry starts without rows from an earlier attempt.
        songs = new ArrayList<SongItem>();

        try {
            if (progressDialog != null) {
                // Uses the activity's platform FragmentManager, so the fragment must be attached.
                // Otherwise the exception lands in the outer catch and no request is sent.
                progressDialog.show(getActivity().getFragmentManager(), "");
                if (PlayerState.Domain != null) {

                    // With Lyrics "a" and a category named "Pop", the path ends in
                    // "/Get_Data.php/a/Pop". The name is percent-encoded.
                    String url = PlayerState.Domain + "/Get_Data.php"
                            + "/" + PlayerState.Lyrics
                            + "/" + Uri.encode(String.valueOf(PlayerState.Categorylist.get(songIndex).getText()));
                    NetworkRequest.GetRequestBuilder anGet = NetworkClient.get(url);
                    anGet.setTag("test");
                    anGet.setPriority(RequestPriority.LOW);
                    anGet.build()
                            .getAsJsonObject(new JsonResponseListener() {
                                @Override
                                public void onError(RequestError anError) {
                                    try {
                                        ProgressDialogFragment dialog = progressDialog;
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // An error retries the whole load once while the network
                                        // check passes, and a second error ends it. The retry
                                        // shows the dialog again.
                                        if (isNetworkAvailable(getActivity())) {
                                            // Trace: the first error flips false to true and
                                            // reloads. An error during that reload flips true to
                                            // false and stops. A success in between resets the
                                            // flag to false in onResponse.
                                            retried = !retried;
                                            if (retried) {
                                                loadSongs();
                                            }
                                        } else {
                                            // No retry on this path, and retried keeps its current
                                            // value.
                                            Toast.makeText(getContext(), "Please check your internet connection ...", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onResponse(JSONObject jObj) {
                                    // Resetting here lets a later failure be retried once again.
                                    retried = false;
                                    loadingView.setVisibility(View.GONE);
                                    try {
                                        // Parses only when "data" exists and is not a JSON object.
                                        // If it is another type, such as a string, getJSONArray
                                        // throws JSONException and the list stays empty.
                                        if (jObj.has("data") && jObj.optJSONObject("data") == null) {
                                            JSONArray jsonMainArr = jObj.getJSONArray("data");
                                            // Each element needs name, lyrics, audio and an
                                            // integer audio_size. An element missing any of them
                                            // is skipped on its own, so songs can be shorter than
                                            // the array.
                                            for (int i = 0; i < jsonMainArr.length(); i++) {
                                                try {
                                                    SongItem songItem = new SongItem(i,
                                                            jsonMainArr.getJSONObject(i).getString("name"),
                                                            jsonMainArr.getJSONObject(i).getString("lyrics"),
                                                            jsonMainArr.getJSONObject(i).getString("audio"),
                                                            jsonMainArr.getJSONObject(i).getInt("audio_size"));
                                                    songs.add(songItem);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            try {
                                                // allsongs is the copy that filter searches later.
                                                // It is only cleared in onCreateView, not here.
                                                allsongs.addAll(songs);
                                                // The ListView gets its adapter only at this point,
                                                // after the list is filled, so it draws no rows
                                                // before the first successful response.
                                                listView.setAdapter(magicAdapter);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (JSONException e2) {
                                        e2.printStackTrace();
                                        new StringBuilder().append("").append(e2);
                                    }
                                    // The dialog is dismissed whether parsing succeeded or not.
                                    try {
                                        ProgressDialogFragment dialog = progressDialog;
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Draws one row per entry of the outer songs list, shows whether that song's audio has been
     * downloaded, and wires play, pause and the arrow to that song. It reads the fragment's fields
     * directly and keeps no list of its own.
     */
    public class LyricsAdapter extends BaseAdapter {
        Context context;

        /**
         * Caches a row's child views in the row's tag, so a recycled row does not look them up
         * again.
         */
        class ViewHolder {
            TextView nameText;
            TextView percentText;
            public RelativeLayout itemLayout;
            ImageView arrowImage;
            ImageView useImage;
            RelativeLayout arrowLayout;
            ImageView pauseImage;
            ImageView playImage;

            private ViewHolder() {
            }
        }

        LyricsAdapter(Context context) {
            // Creating the adapter resets the fragment's playEnabled to false.
            playEnabled = Boolean.valueOf(false);
            this.context = context;
            SparseBooleanArray itemStateArray = new SparseBooleanArray();
        }

        /**
         * An empty query restores every song. Otherwise only names containing the lower-cased
         * query, using the default locale, are kept; for example "LOVE" keeps "Endless Love" and
         * "lovely". A null query throws before songs is cleared, so the list stays unchanged.
         */
        public void filter(String charText) {
            try {
                charText = charText.toLowerCase(Locale.getDefault());
                songs.clear();
                if (charText.length() == 0) {
                    try {
                        songs.addAll(allsongs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        for (SongItem wp : allsongs) {
                            if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                                try {
                                    songs.add(wp);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                notifyDataSetChanged();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }


        @Override
        public int getCount() {
            return songs.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the SongItem, so callers look songs up in the songs
            // list by position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Only a new row is inflated. A recycled convertView reuses the holder stored in its
            // tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = Inflater.inflate(R.layout.magic_adepter_lyrics, parent, false);
                holder.nameText = convertView.findViewById(R.id.tv_lyrics_name);
                holder.percentText = convertView.findViewById(R.id.tv_percentage);
                ProgressBar progressBar = convertView.findViewById(R.id.progressbar);
                holder.itemLayout = convertView.findViewById(R.id.relativemusic);
                holder.arrowImage = convertView.findViewById(R.id.arrowimage);
                holder.useImage = convertView.findViewById(R.id.use);
                holder.pauseImage = convertView.findViewById(R.id.iv_pause);
                holder.playImage = convertView.findViewById(R.id.iv_play);
                holder.arrowLayout = convertView.findViewById(R.id.arrow);
                LinearLayout songLayout = convertView.findViewById(R.id.songitem);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Repeats the folder creation from onCreateView so rows still work if the folder
            // disappears while the list is shown.
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(AppStorage.lyricsVideoDir);
            Log.d("sb2_file", "--------" + stringBuilder2.toString());
            stringBuilder2.append("/mp3/");
            File fileMp3VD = new File(stringBuilder2.toString());
            if (!fileMp3VD.exists()) {
                fileMp3VD.mkdir();
                fileMp3VD.mkdirs();
            }
            holder.nameText.setText(songs.get(position).getName());
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation animation = AnimationUtils.loadAnimation
                            (context, R.anim.anim_bounce);
                    v.startAnimation(animation);
                }
            });

            // Every redraw hides the progress area, including one made during a running download.
            // RowClickListener shows it again when a download starts.
            holder.itemLayout.setVisibility(View.GONE);
            // The local copy is named after the last path segment of the audio URL. For example,
            // an audio value ending in "/x/song.mp3" maps to lyricsVideoDir + "/mp3/song.mp3".
            File file = new File(songs.get(position).getAudio());
            File file1 = new File(AppStorage.lyricsVideoDir + "/mp3/" + file.getName());

            // Only the playing row keeps its current play and pause icons. All others show play,
            // which also resets a recycled view taken from the playing row.
            if (playingPosition == position) {
                Log.d("dvgvdfs", "dfhuejhf");
            } else {
                Log.d("dvgvdfs111111", "dfhuejhf");
                holder.playImage.setVisibility(View.VISIBLE);
                holder.pauseImage.setVisibility(View.GONE);
            }
            // If the local file exists the row shows the use icon; otherwise it shows the download
            // arrow.
            if (file1.exists()) {
                holder.itemLayout.setVisibility(View.GONE);
                holder.useImage.setVisibility(View.VISIBLE);
                holder.arrowImage.setVisibility(View.GONE);
            } else {
                holder.itemLayout.setVisibility(View.GONE);
                holder.arrowImage.setVisibility(View.VISIBLE);
                holder.useImage.setVisibility(View.GONE);
            }

            final File finalFile1 = file1;
            holder.pauseImage.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Releases the shared player instead of pausing it. The play button
                            // then sets the player up again with init2.
                            if (finalFile1.exists()) {
                                if (mediaPlayer != null) {
                                    mediaPlayer.release();
                                }
                                holder.pauseImage.setVisibility(View.GONE);
                                holder.playImage.setVisibility(View.VISIBLE);
                            } else {
                                holder.pauseImage.setVisibility(View.GONE);
                                holder.playImage.setVisibility(View.VISIBLE);
                                Toast.makeText(getContext(), "Please first download song....", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            );


            final File finalFile1PLAY = file1;
            holder.playImage.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.playImage.setVisibility(View.GONE);
                            holder.pauseImage.setVisibility(View.VISIBLE);
                            if (finalFile1PLAY.exists()) {


                                // Recording the new position and refreshing makes the previously
                                // playing row show its play icon again.
                                if (getOuter().playingPosition != position) {
                                    getOuter().playingPosition = position;
                                    notifyDataSetChanged();
                                }

                                // Releases any other song first, so only one file plays through
                                // the shared player.
                                if (mediaPlayer != null) {
                                    mediaPlayer.release();
                                }


                                // The helper becomes the static mediaPlayer, so later release
                                // calls from any row or lifecycle method stop it.
                                AudioPlayerManager mediaPlayerHelper = AudioPlayerManager.getInstance();
                                mediaPlayerHelper.init2(getActivity(), Uri.fromFile(finalFile1PLAY));
                                mediaPlayer = mediaPlayerHelper;
                                mediaPlayer.play();
                            } else {
                                holder.pauseImage.setVisibility(View.GONE);
                                holder.playImage.setVisibility(View.VISIBLE);
                                Toast.makeText(getContext(), "Please first download song....", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            );
            // A copy of the row's local file path for RowClickListener, which builds its own path
            // again from the song's audio URL.
            final File file2 = new File(file1.getAbsolutePath());
            Log.d("tabfragment", "file4 " + file2);
            holder.arrowLayout.setOnClickListener(new RowClickListener(this, position, holder, file2));
            return convertView;
        }

        /**
         * Gives RowClickListener and RowDownloadCallback, which are separate classes, access to
         * the enclosing fragment.
         */
        final LyricsFragment getOuter() {
            return LyricsFragment.this;
        }
    }

    public interface DownloadCallback {
        /**
         * The result is true on success, the second argument is the local file path, and the third
         * is the source URL.
         */
        void onDownloadComplete(Boolean result, String str, String str2);
    }

    /**
     * Copies the URL to filePath on a background thread, writes percent progress into percentText
     * and reports the outcome to callback on the UI thread. Progress is measured against the size
     * the caller passes in, not a size read from the server.
     */
    static class DownloadTask extends AsyncTask<String, String, String> {
        int fileSize;
        DownloadCallback callback;
        public String url;
        String filePath;
        TextView percentText;
        /**
         * Stays true unless doInBackground catches an exception, and is the result passed to the
         * callback.
         */
        Boolean bol;

        DownloadTask(TextView percentText, String url, int fileSize, String filePath, DownloadCallback callback) {
            this.callback = callback;
            this.bol = Boolean.valueOf(true);
            this.url = url;
            this.fileSize = fileSize;
            this.filePath = filePath;
            this.percentText = percentText;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(this.url);
                URLConnection connection = url.openConnection();
                connection.connect();
                // Example: with fileSize 2048, the first 1024-byte read gives total 1024 and
                // publishes 100 * 1024 / 2048 = 50. A fileSize of 0 makes the division throw,
                // which the catch reports as a failed download. If the real file is larger than
                // fileSize, the value goes past 100.
                int lenghtOfFile = fileSize;
                input = new BufferedInputStream(url.openStream(), 8192);
                output = new FileOutputStream(filePath);
                byte[] data = new byte[1024];
                long total = 0;
                while (true) {
                    count = input.read(data);
                    if (count == -1) {
                        break;
                    }
                    total += count;
                    // 100 * total is computed as a long, so large files do not overflow before the
                    // division.
                    publishProgress(new String[]{"" + ((int) ((100 * total) / lenghtOfFile))});
                    output.write(data, 0, count);
                }
                // Streams are closed here only on success. On failure, the catch closes them with
                // closeQuietly.
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                MediaUtils.closeQuietly(output);
                MediaUtils.closeQuietly(input);
                try {
                    // Any failure, including a bad URL or a write error, is reported to the
                    // callback as false, and a partial file is deleted so that it does not count
                    // as downloaded.
                    this.bol = Boolean.valueOf(false);
                    new File(filePath).delete();
                } catch (Exception e2) {
                    e.printStackTrace();
                }
                Log.e("Error: ", String.valueOf(e.getMessage()));
            }
            // The return value is not used; the outcome travels through bol.
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // Progress arrives as a string and is parsed back to an int for display.
            int progressper = Integer.parseInt(progress[0]);
            percentText.setText(progressper + "%");
        }

        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            // Runs on the UI thread after doInBackground, with bol false if any exception was
            // caught.
            this.callback.onDownloadComplete(this.bol, this.filePath, this.url);
        }

        /**
         * A cancelled task does not call the callback. Instead it deletes any partly written file,
         * so the row still counts as not downloaded.
         */
        protected void onCancelled() {
            super.onCancelled();
            File source = new File(this.filePath);
            if (source.exists()) {
                source.delete();
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * One entry of the server's data array. RowClickListener reads its lyrics, audio and name
     * fields directly.
     */
    static class SongItem {
        String name;
        String lyrics;
        String audio;
        /**
         * The expected download size, which DownloadTask uses as 100 %.
         */
        int audioSize;

        SongItem(int appversioncode, String name, String lyrics, String audio, int audioSize) {
            this.name = name;
            this.lyrics = lyrics;
            this.audio = audio;
            this.audioSize = audioSize;
        }

        public String getName() {
            return this.name;
        }

        public String getAudio() {
            return this.audio;
        }

        public int getAudioSize() {
            return this.audioSize;
        }
    }


    public interface SongReadyListener {
        /**
         * RowClickListener passes the same local file path as both arguments.
         */
        void onSongReady(String audioPath, String lyricsPath);
    }

}
