/*
 * Streams a preview video from the URL kept in the application object and lets the user either
 * share that video or build a status from a zip pack. Sharing downloads the video once into the
 * public Downloads/MagicalVideo folder with VideoDownloadTask, then hands it to a share chooser.
 * Creating downloads the zip with ZipDownloadTask, extracts it through unzip, counts its "img_"
 * files and opens one of two maker screens chosen by MediaUtils.counter. The videoMode flag
 * decides which task showDownloadDialog starts and what cancelDownload cleans up, so it must be
 * set before either is called. fileName, downloadDir and extractDir are filled before a task runs
 * and are read again when it finishes or is cancelled.
 */
package com.cyvolio.android.Boo;

import app.effect.support.AdaptiveSelection;
import app.effect.support.HttpSourceFactory;
import app.effect.support.MediaExtractorsFactory;
import app.effect.support.MediaTimeline;
import app.effect.support.PercentTextFormatter;
import app.effect.support.PlaybackError;
import app.effect.support.PlaybackSpeedParams;
import app.effect.support.PlayerControl;
import app.effect.support.PlayerFactory;
import app.effect.support.StreamBandwidthMeter;
import app.effect.support.TrackGroups;
import app.effect.support.TrackSelections;
import app.effect.support.UriMediaSource;
import app.effect.support.VideoPlayer;
import app.effect.support.VideoTrackSelector;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.ramijemli.percentagechartview.PercentageChartView;
import com.cyvolio.android.Lyrics.NowPlaying;
import com.cyvolio.android.R;
import com.cyvolio.android.mbit.HomeKeyWatcher;
import com.cyvolio.android.mbit.MBITMagicMakerActivity;
import com.cyvolio.android.mbit.MBITMagicMyApplication;
import com.cyvolio.android.mbit.MbitAdManager;
import com.cyvolio.android.mbit.MediaUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MagicStatusPreview2Activity extends Activity {
    /**
     * Set to true only after a zip pack has been downloaded and extracted without error.
     */
    public boolean downloadComplete;
    /**
     * URL of the preview video, read from the application object in onCreate; it is both the
     * player source and the address VideoDownloadTask fetches.
     */
    private String downloadUrl = "";
    /**
     * Folder the pack is extracted into, set by the create-button click before any zip download
     * starts and read again by ZipDownloadTask.onPostExecute and cancelDownload.
     */
    File extractDir = null;
    /**
     * Assigned inside VideoDownloadTask, so it stays null until a video download has begun.
     */
    File downloadDir;
    public MBITMagicMyApplication app;
    /**
     * True while the share flow is running and false for the create flow; showDownloadDialog and
     * cancelDownload branch on it.
     */
    boolean videoMode = false;
    /**
     * Last path segment of downloadUrl, used as the saved video's file name.
     */
    String fileName = "";

    private SimpleExoPlayerView playerView;
    VideoPlayer player;
    RelativeLayout loaderLayout;

    public TextView statusText;
    PercentageChartView progressChart;
    AlertDialog progressDialog;
    VideoDownloadTask videoDownloadTask;
    ZipDownloadTask zipDownloadTask;
    ProgressListener progressListener;
    /**
     * Expected byte count of the video, taken from the application object; 0 makes the download
     * fall back to the connection's content length for progress.
     */
    int videoLength;
    /**
     * Expected byte count of the zip pack, used the same way as videoLength; 0 means fall back to
     * the content length.
     */
    int zipLength;
    ImageView previewImage;
    TextView progressText;
    View dialogView;
    /**
     * Number of "img_" files found in the last extraction folder; it is static, so it outlives
     * this activity.
     */
    public static int imageCount;
    /**
     * Points at background_video.mp4 inside the extraction folder; like imageCount it is static
     * and outlives this activity.
     */
    public static Uri backgroundUri;
    /**
     * Result flag of the last unzip call, because unzip is static and returns nothing; true means
     * extraction threw.
     */
    private static boolean lastUnzipFailed;

    @Override
    @SuppressLint("NewApi")
    public void onBackPressed() {
        super.onBackPressed();


    }

    /**
     * Sets up a full-screen window, ads, the home-key watcher, the views and the player, then
     * wires the back, share and create buttons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full-screen is set before setContentView so the layout is measured without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // On API 28 and later the window may also draw into the display cutout area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        setContentView(R.layout.magic_preview_activity);
        // Exceptions in this setup are swallowed, so the activity still opens even if an ad or a
        // view lookup fails.
        try {

            MbitAdManager.showInterstitial(this);
            MbitAdManager.loadAdaptiveBanner(this, (LinearLayout) findViewById(R.id.llBanner));

            // Pressing Home stops any running download and its partial output, then closes the
            // screen.
            HomeKeyWatcher mHomeWatcher = new HomeKeyWatcher(this);
            mHomeWatcher.setListener(new HomeKeyWatcher.HomeKeyListener() {

                @Override
                public void onHomePressed() {
                    Log.e("StatusActivity", "onHomePressed");
                    cancelDownload();
                    finish();
                }

                @Override
                public void onRecentAppsPressed() {
                    Log.e("StatusActivity", "onHomeLongPressed");
                }
            });
            mHomeWatcher.register();

            loaderLayout = findViewById(R.id.rlLoader);
            RelativeLayout txtCreateVideo = findViewById(R.id.btnCreateVideo);
            previewImage = findViewById(R.id.crtvdo);
            app = MBITMagicMyApplication.getInstance();
            // These three values must be read before InitializePlayer runs, since the player uses
            // downloadUrl and playerView.
            downloadUrl = app.getAlbumName();
            playerView = findViewById(R.id.exoPlayer1);
            videoLength = app.getCurrentIndex();
            zipLength = app.getScrollOffset();
            TextView txtCategoryHeadName = findViewById(R.id.txtCatName);
        } catch (Exception e) {

        }
        // Loads artwork into the preview image; previewImage was looked up in the try block above.
        NowPlaying.loadArtwork(this, previewImage);
        try {
            // A player setup failure is ignored, leaving the screen without playback.
            InitializePlayer();
        } catch (Exception e) {

        }

        findViewById(R.id.imgBack).setOnClickListener(v -> onBackClick(v));
        findViewById(R.id.imgSharemagic).setOnClickListener(v -> onShareClick(v));


        // The create button either reuses an already extracted pack or starts a zip download for
        // it.
        findViewById(R.id.btnCreateVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Marks the create flow so showDownloadDialog starts ZipDownloadTask and
                    // cancelDownload cleans the extraction folder.
                    videoMode = false;
                    URL myFileUrl = new URL(app.getCameraPath());
                    URLConnection conn = myFileUrl.openConnection();
                    StringBuilder importPath = new StringBuilder();
                    // Builds the extraction path from the Mbit folder, the folder path and the
                    // archive name with ".zip" removed; for "abc.zip" it ends in ".../abc".
                    importPath.append(MediaUtils.getMbitFolder(MagicStatusPreview2Activity.this) + app.getFolderPath() + File.separator + getFileName(myFileUrl).replace(".zip", ""));
                    // When counter is 1 the path goes one folder deeper, so "abc.zip" gives
                    // ".../abc/abc"; the files are then counted inside a folder named after the
                    // archive within the extraction folder.
                    if (MediaUtils.counter == 1) {
                        importPath.append(File.separator).append(getFileName(myFileUrl).replace(".zip", ""));
                    }
                    app.setThumbnailPath(importPath.toString());

                    extractDir = new File(importPath.toString());

                    // A missing folder means the pack was never extracted, so it is downloaded; an
                    // existing folder skips straight to counting and opening the maker.
                    if (!new File(importPath.toString()).exists()) {
                        if (!videoMode) {
                            showDownloadDialog();

                        }
                    } else {

                        /*img count*/
                        File file = new File(extractDir + "/");
                        // The same counting and launch steps are repeated in
                        // ZipDownloadTask.onPostExecute after a fresh download.
                        File[] files = file.listFiles();
                        // Reset before counting so a previous pack's total is not added to.
                        imageCount = 0;
                        for (File file1 : files) {
                            String name = file1.getName();
                            if (name.startsWith("img_")) {
                                imageCount++;
                            }
                        }
                        // Only the counter-1 maker gets the image count stored as the column count
                        // in the application object.
                        if (MediaUtils.counter == 1) {
                            app.setColumnCount(imageCount);
                        }

                        // Built by string concatenation, so the URI is a bare file path with no
                        // scheme.
                        backgroundUri = Uri.parse(extractDir + "/background_video.mp4");
                        Log.d("dgdgdgdg", String.valueOf(app.getColumnCount()));
                        // MediaUtils.counter picks the maker screen: 1 opens
                        // MagicStatusMakerMVActivity, any other value opens
                        // MBITMagicMakerActivity.
                        if (MediaUtils.counter == 1) {
                            startActivity(new Intent(MagicStatusPreview2Activity.this, MagicStatusMakerMVActivity.class));
                        } else {
                            startActivity(new Intent(MagicStatusPreview2Activity.this, MBITMagicMakerActivity.class));
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Builds a player with adaptive track selection driven by a bandwidth meter, feeds it
     * downloadUrl as a progressive source and starts playback at once.
     */
    private void InitializePlayer() {
        try {
            StreamBandwidthMeter bandwidthMeter = new StreamBandwidthMeter();
            AdaptiveSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveSelection.Factory(bandwidthMeter);
            // The bandwidth meter lets the adaptive selection pick tracks from measured
            // throughput.
            player = PlayerFactory.createPlayer(this, new VideoTrackSelector(videoTrackSelectionFactory));
            Uri mp4VideoUri = Uri.parse(downloadUrl);
            HttpSourceFactory dataSourceFactory = new HttpSourceFactory("exoplayer_video");
            MediaExtractorsFactory extractorsFactory = new MediaExtractorsFactory();
            UriMediaSource videoSource = new UriMediaSource(mp4VideoUri, dataSourceFactory, extractorsFactory, null, null);
            playerView.setPlayer(player);
            // prepare must come after setPlayer and before playback calls so the view shows the
            // prepared source.
            player.prepare(videoSource);
            player.setPlayWhenReady(true);
            player.seekTo(1);
            // Only onPlayerStateChanged does work; every other callback is left empty.
            player.addListener(new PlayerControl.StateListener() {
                @Override
                public void onSeekProcessed() {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                @Override
                public void onPlayerError(PlaybackError error) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackSpeedParams playbackParameters) {

                }

                @Override
                public void onTimelineChanged(MediaTimeline timeline, Object manifest, int reason) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onTracksChanged(TrackGroups trackGroups, TrackSelections trackSelections) {

                }

                // Shows the loader while buffering, hides it when ready, and restarts from the
                // start when playback ends, so the preview loops.
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                    // 2: buffering, 3: ready, 4: ended
                    switch (playbackState) {
                        case 2:
                            loaderLayout.setVisibility(View.VISIBLE);
                            break;
                        case 3:

                            loaderLayout.setVisibility(View.GONE);
                            break;

                        // Seeking to 0 and setting playWhenReady again replays the video after the
                        // ended state.
                        case 4:
                            Log.i("EventListenerState", "Playback ended!");
                            player.seekTo(0);
                            player.setPlayWhenReady(true);
                            break;

                    }

                }
            });
        } catch (Exception e) {

        }
    }
    /**
     * Closes the screen without cancelling downloads; only the Cancel button and the Home key do
     * that.
     */
    private void onBackClick(View view) {
        finish();
    }

    /**
     * Shares the saved copy of the preview if it is already in Downloads/MagicalVideo, otherwise
     * downloads it first.
     */
    private void onShareClick(View v) {
        videoMode = true;
        // fileName is set before the check so cancelDownload and VideoDownloadTask use the same
        // name.
        fileName = MediaUtils.lastPathSegment(downloadUrl);

        // isVideoDownloaded only compares names, so the existence check below guards the actual
        // share.
        if (isVideoDownloaded(fileName)) {
            String rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "MagicalVideo";
            File videoFile = new File(rootDir, fileName);
            if (videoFile.exists()) {
                shareVideo(videoFile);
            }
        } else {
            showDownloadDialog();
        }
    }

    /**
     * Handler for the dialog's Cancel text.
     */
    private void onCancelClick(View v) {
        cancelDownload();
    }

    /**
     * Stops the running task for the current mode and removes what it left behind, then resets the
     * percentage text and closes the dialog.
     */
    private void cancelDownload() {
        // videoMode must still hold the mode that started the task, or the wrong task and output
        // would be handled.
        if (videoMode) {
            if (videoDownloadTask != null && !videoDownloadTask.isCancelled()) {
                videoDownloadTask.cancel(true);
            }
            // downloadDir is only set once VideoDownloadTask has begun running.
            File videoFile = new File(downloadDir, fileName);
            if (videoFile.exists()) {
                videoFile.delete();

                // The media store entry for the deleted file is removed too.
                MediaUtils.deleteVideoFromMediaStore(this, videoFile.getAbsolutePath());
            }
            if (progressChart != null) {
                progressChart.setTextFormatter(new PercentTextFormatter() {
                    @Override
                    public String formatText(float value) {
                        return "0";
                    }
                });
            }
            if (progressDialog != null)
                progressDialog.dismiss();
        } else {
            // Cancelling with true interrupts the background thread, and AsyncTask then skips
            // onPostExecute, so nothing is extracted or opened.
            if (zipDownloadTask != null && !zipDownloadTask.isCancelled()) {
                zipDownloadTask.cancel(true);
            }
            // File.delete only removes an empty folder, so a folder that already holds extracted
            // files stays in place.
            if (extractDir != null && extractDir.exists()) {
                extractDir.delete();
                MediaUtils.deleteVideoFromMediaStore(this, extractDir.getAbsolutePath());
            }

            // Resets the dialog's percentage to "0" so a reopened dialog does not show the old
            // value.
            if (progressText != null) {
                progressChart.setTextFormatter(new PercentTextFormatter() {
                    @Override
                    public String formatText(float value) {
                        return "0";
                    }
                });
            }
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }

    public static String getFileName(URL extUrl) {
        String urlString; // only file url without protocol and host name part

        urlString = extUrl.getPath();

        // lastIndexOf returns -1 when there is no slash, so substring starts at 0 and returns the
        // whole path.
        return urlString.substring(urlString.lastIndexOf('/') + 1);
    }


    /**
     * Sends the video file to a chooser as an mp4 stream together with a share text.
     */
    private void shareVideo(File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/mp4");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The share text is the application's status prefix followed by a store link for this
        // package.
        shareIntent.putExtra(Intent.EXTRA_TEXT, MBITMagicMyApplication.statusPrefix + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(shareIntent, "Share Video"));
    }

    /**
     * Receives download percentages from 0 to 100; both tasks pass done as false on each update.
     */
    public interface ProgressListener {
        void updateProgress(float progress, boolean done);
    }

    /**
     * Opens a full-screen, non-cancelable progress dialog and then starts the task that matches
     * videoMode.
     */
    private void showDownloadDialog() {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.MyCustomTheme);
            LayoutInflater inflater = getLayoutInflater();
            dialogView = inflater.inflate(R.layout.magic_dialog_video_download, null);
            dialogBuilder.setView(dialogView);

            TextView txtVideoName = dialogView.findViewById(R.id.txtVideoName);
            TextView txtCancel = dialogView.findViewById(R.id.txtCancel);
            progressChart = dialogView.findViewById(R.id.view_id);
            MbitAdManager.loadAdaptiveBanner(this, (LinearLayout) dialogView.findViewById(R.id.llBanner));
            txtVideoName.setText(app.getAlbumPath());
            progressText = dialogView.findViewById(R.id.txtProgress);
            TextView txtDownload = dialogView.findViewById(R.id.txtWait);
            // progressChart and progressText are assigned before the task starts, so its first
            // onProgressUpdate has a chart to write to.
            progressDialog = dialogBuilder.create();
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                progressDialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            try
            {
                progressDialog.getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            catch ( Exception e)
            {
                e.printStackTrace();
            }
            // Back presses and outside taps cannot close the dialog; only Cancel, Home or the task
            // finishing do.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // videoMode set by the caller decides which download runs: the share flow fetches
            // downloadUrl, the create flow fetches the pack URL from the application object.
            if (videoMode) {
                Log.d("kfasdbi", "downloadShare if ");
                videoDownloadTask = new VideoDownloadTask();
                videoDownloadTask.execute(downloadUrl);
            } else {
                Log.d("kfasdbi", "downloadShare else");
                zipDownloadTask = new ZipDownloadTask(MagicStatusPreview2Activity.this);
                zipDownloadTask.execute(app.getCameraPath());
            }

            // The Cancel listener is set after the task starts, so the task runs even if this
            // lookup fails.
            txtCancel.setOnClickListener(v -> onCancelClick(v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only if Downloads/MagicalVideo is an existing folder holding an entry with
     * exactly this name.
     */
    public boolean isVideoDownloaded(String fName) {
        String rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "MagicalVideo";

        File downloadDir = new File(rootDir);
        if (downloadDir.exists() && downloadDir.isDirectory()) {
            File[] files = downloadDir.listFiles();

            // listFiles returns null for a folder that cannot be read; the directory check above
            // covers the common case.
            for (File f : files) {
                if (f.getName().equals(fName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Re-applies the immersive flags, which the system clears when the activity returns, then
     * resumes playback.
     */
    @Override
    public void onResume() {
        super.onResume();
        try
        {
            getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        catch ( Exception e)
        {
            e.printStackTrace();
        }
        // Playback resumes whenever the screen comes back, pairing with the pause in onPause.
        player.setPlayWhenReady(true);
    }

    /**
     * Pauses playback without releasing the player, so onResume can continue it.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.e("StatusActivity", "onPause");
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Releases the player so its decoders and network resources are freed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("StatusActivity", "onDestroy");
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("StatusActivity", "onStop");
    }
    /**
     * Downloads downloadUrl into Downloads/MagicalVideo under fileName, reporting percentages, and
     * shares the file when done; doInBackground returns "" on success and a message on failure.
     */
    public class VideoDownloadTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... param) {

            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                // param[0] is the URL passed to execute, which is downloadUrl.
                URL myFileUrl = new URL(param[0]);

                URLConnection conn = myFileUrl.openConnection();
                conn.connect();
                // conLen is the divisor for the percentage, either videoLength or the server's
                // content length.
                int conLen = 0;
                Log.d("kfasdbi", "start");
                // A stored length of 0 means the list gave no size; the connection's content
                // length is used then.
                if (videoLength != 0) {
                    Log.d("kfasdbi", "if " + videoLength);
                    conLen = videoLength;
                } else {
                    Log.d("kfasdbi", "else " + videoLength);
                    conLen = conn.getContentLength();
                }

                // An 8 KB buffer wraps the connection stream so reads of 1 KB chunks do not each
                // hit the network.
                inputStream = new BufferedInputStream(conn.getInputStream(), 8192);

                // Recomputed here so the name matches downloadUrl even if the task was started
                // without onShareClick.
                fileName = MediaUtils.lastPathSegment(downloadUrl);
                Log.d("kfasdbi", "vName " + fileName);
                String rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "MagicalVideo";

                Log.d("kfasdbi", "rootDir " + rootDir);
                // downloadDir is stored on the activity so onPostExecute and cancelDownload can
                // find the file.
                downloadDir = new File(rootDir);
                if (!downloadDir.exists()) {
                    downloadDir.mkdir();
                }

                // An existing file of the same name is overwritten.
                outputStream = new FileOutputStream(new File(downloadDir, fileName));

                byte data[] = new byte[1024];
                long total = 0;
                int count = 0;
                // Each 1 KB chunk updates the running total before it is written.
                while ((count = inputStream.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    if (videoLength != 0) {
                        // total is a long, so total * 100 does not overflow; 512000 bytes of
                        // 1024000 gives 51200000 / 1024000 = 50, published as "50".
                        publishProgress("" + (int) ((total * 100) / conLen));
                        Log.d("kfasdbi", "publishProgress if " + (total * 100) / conLen);
                    } else if (conLen > 0) {
                        publishProgress("" + (int) ((total * 100) / conLen));
                        Log.d("kfasdbi", "publishProgress else " + (total * 100) / conLen);
                    }
                    // writing data to file
                    outputStream.write(data, 0, count);
                }

                // flushing output
                outputStream.flush();
                // closing streams
                outputStream.close();
                inputStream.close();
            } catch (Exception e) {
                // On failure both streams are closed quietly before the partial file is removed.
                MediaUtils.closeQuietly(outputStream);
                MediaUtils.closeQuietly(inputStream);
                // A non-null output stream means the file was created, so the partial download is
                // deleted.
                if (outputStream != null) {
                    new File(downloadDir, fileName).delete();
                }
                Log.e("Error: ", String.valueOf(e.getMessage()));
                // A non-empty result tells onPostExecute not to share.
                return "Something went wrong";
            }
            // An empty string marks success for onPostExecute.
            return "";
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread with the whole-number percentage string from doInBackground.
            Log.v("kfasdbi", "Progress: " + progress[0]);
            String percentage = null;
            percentage = new String(progress[0]);
            int progress1 = Integer.parseInt(progress[0]);

            String finalPercentage = percentage;
            // Only the chart's label is changed here; the text always shows the latest percentage
            // followed by " %".
            progressChart.setTextFormatter(new PercentTextFormatter() {
                @Override
                public String formatText(float value) {
                    return new String(finalPercentage + " %");
                }
            });

            // A registered listener also gets the percentage, with done left false.
            if (progressListener != null) {
                Log.d("hbdcgdf", "hdbc  " + progress1);
                progressListener.updateProgress(progress1, false);
            }
            Log.d("hbdcgdf", "null  " + progress1);

        }

        /**
         * Resets the chart label to "0" when the task is cancelled.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            progressChart.setTextFormatter(new PercentTextFormatter() {
                @Override
                public String formatText(float value) {
                    return "0";
                }
            });
            cancel(true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the UI thread after doInBackground; it closes the dialog first, whether the
         * download worked or not.
         */
        @Override
        protected void onPostExecute(String result) {
            Log.v("DownloadVideo", "onPostExecute");

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A failed download shares nothing.
            if (!result.equals("")) {
                return;
            }

            // downloadDir and fileName were set by doInBackground, so this points at the finished
            // file.
            File videoFile = new File(downloadDir, fileName);
            shareVideo(videoFile);

        }
    }
    /**
     * Downloads the zip pack into the statusText folder, then extracts it, deletes the archive and
     * opens the maker screen on the UI thread. It returns null on success and a message on failure.
     */
    public class ZipDownloadTask extends AsyncTask<String, String, String> {

        /**
         * Kept from doInBackground so onPostExecute can rebuild the archive and folder names.
         */
        URL zipUrl;
        /**
         * The activity passed in by showDownloadDialog, used as the context for paths and the
         * launch intents.
         */
        final MagicStatusPreview2Activity outerActivity;

        public ZipDownloadTask(MagicStatusPreview2Activity outerActivity) {
            this.outerActivity = outerActivity;
        }

        /**
         * Saves the archive as MBITMagicMyApplication.statusText/<name>.zip, reporting percentages
         * while it is written.
         */
        @Override
        protected String doInBackground(String... param) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                Log.d("Crash123", "doInBackground");
                // param[0] is the pack URL passed to execute from the application object.
                zipUrl = new URL(param[0]);

                URLConnection conn = zipUrl.openConnection();
                conn.connect();

                inputStream = new BufferedInputStream(conn.getInputStream(), 8192);

                // Any archive left from an earlier attempt is deleted first, so the new download
                // starts from an empty file.
                File file1 = new File(MBITMagicMyApplication.statusText + "/" + getFileName(zipUrl));
                if (file1.isFile()) {
                    file1.delete();
                }
                // file2 is the archive's name without ".zip" in the same folder; File.delete only
                // removes it if it is empty.
                File file2 = new File(MBITMagicMyApplication.statusText + "/" + getFileName(zipUrl).replace(".zip", ""));
                if (file2.isDirectory()) {
                    file2.delete();
                }

                // Makes sure the three ancestor levels of file2 exist before writing; errors here
                // are only logged, so the download continues.
                File imagesFolder = file2.getParentFile().getParentFile().getParentFile();
                try {
                    if (!imagesFolder.exists()) {
                        if (imagesFolder.mkdirs() && file2.getParentFile().getParentFile().mkdir() && file2.getParentFile().mkdir()) {
                            file2.createNewFile();
                        }
                    } else if (!file2.exists()) {
                        file2.createNewFile();
                    }
                } catch (Exception e) {
                    Log.d("Crash123", "1---: " + e.getMessage());
                }

                // The archive is written to file1 in the statusText folder.
                outputStream = new FileOutputStream(file1);
                byte[] data = new byte[1024];
                long total = 0;
                int count = 0;

                // Progress uses zipLength when it is non-zero, otherwise the content length, and
                // is skipped when neither is known.
                while ((count = inputStream.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    if (zipLength != 0) {
                        // total is a long, so a pack of 2000000 bytes with 500000 read gives
                        // 50000000 / 2000000 = 25.
                        publishProgress("" + (int) (((total * 100) / zipLength)));
                    } else if (conn.getContentLength() > 0) {
                        // The list gave no size: the connection's content length stands for it.
                        publishProgress("" + (int) (((total * 100) / conn.getContentLength())));
                    }
                    // writing data to file
                    outputStream.write(data, 0, count);
                }

                // flushing output
                outputStream.flush();
                // closing streams
                outputStream.close();
                inputStream.close();

            } catch (Exception e) {
                // Streams are closed quietly and a message is returned, which makes onPostExecute
                // stop early.
                MediaUtils.closeQuietly(outputStream);
                MediaUtils.closeQuietly(inputStream);
                Log.e("Crash123", "2---" + e.getMessage());
                return "Something went wrong";
            }
            // null marks success; onPostExecute tests result against null.
            return null;
        }

        /**
         * On success this extracts the archive, deletes it, counts the images and opens the maker
         * screen chosen by MediaUtils.counter.
         */
        @Override
        public void onPostExecute(String result) {
            Log.v("DownloadZip", "onPostExecute");
            Log.e("Crash123", "onPostexecute");
            // A failed download extracts and opens nothing, and makes no import folder.
            if (result != null) {
                progressDialog.dismiss();
                return;
            }

            // Same archive path that doInBackground wrote to.
            String path = MBITMagicMyApplication.statusText + "/" + getFileName(zipUrl);
            // The extraction folder uses the archive name without ".zip" and no extra nested
            // segment, unlike extractDir when counter is 1.
            StringBuilder importPath = new StringBuilder(MediaUtils.getMbitFolder(outerActivity) + app.getFolderPath() + File.separator + getFileName(zipUrl).replace(".zip", ""));


            // Created up front so unzip has a destination; it is also what gets deleted if
            // extraction fails.
            File mbitFolder = new File(importPath.toString());
            if (!mbitFolder.exists()) {
                mbitFolder.mkdirs();
            }
            // unzip joins entry names onto destinationPath by plain concatenation, so the trailing
            // separator is required.
            importPath.append(File.separator);
            Log.d("DownloadZip1", path);
            Log.d("DownloadZip2", importPath.toString());

            // The outcome is read from the static lastUnzipFailed right after this call.
            unzip(path, importPath.toString());
            // A failed extraction removes the whole folder, so a later click downloads again
            // instead of reusing a partial pack.
            if (lastUnzipFailed) {
                MediaUtils.deleteRecursive(mbitFolder);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                return;
            }

            // The archive is only deleted once its contents were extracted.
            boolean del = new File(path).delete();
            Log.d("DELETED ", " " + del);

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Counting below reads extractDir, which the create click set before this task
            // started.
            downloadComplete = true;
            /*img count*/
            File file = new File(extractDir + "/");
            // Only names starting with "img_" are counted; a folder with two such images and a
            // background video gives 2.
            File[] files = file.listFiles();
            int count = 0;
            for (File file1 : files) {
                String name = file1.getName();
                if (name.startsWith("img_")) {
                    count++;
                    Log.d("Helllooo", String.valueOf(count));

                }
            }
            // imageCount is replaced, not added to, so it matches this pack alone.
            imageCount = count;
            // As in the create click, only counter 1 stores the count as the column count.
            if (MediaUtils.counter == 1){
                app.setColumnCount(count);
            }




            // Bare file path of the pack's background video, left in the static field beside
            // imageCount.
            backgroundUri = Uri.parse(extractDir + "/background_video.mp4");

            Log.e("Crash123", "bguri---" + backgroundUri);
            // The same counter rule as the create click picks the maker screen.
            if (MediaUtils.counter == 1) {
                startActivity(new Intent(outerActivity, MagicStatusMakerMVActivity.class));
            } else {
                startActivity(new Intent(outerActivity, MBITMagicMakerActivity.class));
            }

        }

        /**
         * Converts the percentage to a float so it can drive both the chart's progress and its
         * label.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            Log.v("DownloadZip", "Progress: " + progress[0]);
            Log.e("Crash123", "Progress---" + progress[0]);
            String percentage = null;
            percentage = new String(progress[0]);
            float progress1 = Float.parseFloat(progress[0]);

            String finalPercentage = percentage;
            progressChart.setTextFormatter(new PercentTextFormatter() {
                @Override
                public String formatText(float v) {
                    return String.valueOf(finalPercentage + " %");
                }
            });
            // Unlike VideoDownloadTask, the chart's progress value is moved here, animated, along
            // with its label.
            progressChart.setProgress(progress1, true);
            if (progressListener != null) {
                progressListener.updateProgress(progress1, false);
            }
        }

        /**
         * Calls cancel(true) again after the base handling; cancelDownload deletes the extraction
         * folder.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancel(true);
        }

        /**
         * Sets the status text before the download; any exception from this is swallowed so the
         * task still runs.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                statusText.setText(getResources().getString(R.string.str8));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Extracts every entry of zipFilePath under destinationPath, which must end with a separator;
     * it reports failure only through lastUnzipFailed.
     */
    public static void unzip(String zipFilePath, String destinationPath) {
        // Cleared first so a failure from an earlier call is not reported again.
        lastUnzipFailed = false;
        ZipInputStream zipInputStream = null;
        FileOutputStream outputStream = null;
        try {

            // The destination is created if needed, so an empty archive still leaves an empty
            // folder.
            File archive = new File(destinationPath);
            if (!archive.isDirectory()) {
                archive.mkdirs();
            }

            zipInputStream = new ZipInputStream(new FileInputStream(zipFilePath));
            ZipEntry zipEntry;
            int size;
            byte[] buffer = new byte[1024];
            // The canonical form resolves ".." and links, so entry paths can be compared against
            // it.
            String destinationRoot = new File(destinationPath).getCanonicalPath();
            // The trailing separator stops a sibling such as "/data/pack2/x" from passing a prefix
            // test against "/data/pack".
            String destinationPrefix = destinationRoot.endsWith(File.separator) ? destinationRoot : destinationRoot + File.separator;

            // Entries are processed in archive order; getNextEntry returns null after the last
            // one.
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {

                // Plain concatenation; with destinationPath "/data/pack/" and entry "img_1.png"
                // this gives "/data/pack/img_1.png".
                String path = destinationPath + zipEntry.getName();
                String entryPath = new File(path).getCanonicalPath();

                // reject entries that would be written outside the destination folder
                if (!entryPath.equals(destinationRoot) && !entryPath.startsWith(destinationPrefix)) {
                    // An entry such as "../x" resolves outside the folder; the throw is caught
                    // below, so extraction stops and lastUnzipFailed is set.
                    throw new SecurityException("Unsecured unzipping");
                }

                // Directory entries only create folders; file entries are copied out byte for
                // byte.
                if (zipEntry.isDirectory()) {
                    File unzipFile = new File(path);

                    if (!unzipFile.isDirectory()) {
                        unzipFile.mkdirs();
                    }
                } else {
                    Log.d("TAG", "downloadZip: " + entryPath);
                    // Opening with append false truncates a file of the same name left from a
                    // previous extraction.
                    outputStream = new FileOutputStream(path, false);


                    // Reads until -1, which ends at the end of the current entry rather than the
                    // whole archive.
                    while ((size = zipInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, size);
                    }
                    // Closing the entry moves the stream on so the next getNextEntry starts at the
                    // following entry.
                    zipInputStream.closeEntry();
                    outputStream.close();
                }
            }
            zipInputStream.close();

        } catch (Throwable e) {
            // Any Throwable, including the path check's SecurityException, closes the streams
            // quietly and marks the call as failed for the caller.
            MediaUtils.closeQuietly(outputStream);
            MediaUtils.closeQuietly(zipInputStream);
            lastUnzipFailed = true;
            e.printStackTrace();
            Log.e("UnZipException", Log.getStackTraceString(e));
        }
    }

}
