/*
 * Plays a looping preview video from a URL the application supplies, and offers two downloads
 * behind one progress dialog: sharing the video itself, or fetching and extracting a template
 * archive that then opens the maker screen. shareMode is set by shareVideo or downloadTemplate
 * before showDownloadDialog runs, and it decides which AsyncTask that dialog starts and which
 * branch cancelDownload cleans up. Both tasks stream to disk on a background thread and publish
 * whole percentages against expected sizes read from the application in onCreate, and the dialog's
 * progressChart draws them. The video is saved in Downloads/MagicalVideo and shared through a
 * chooser, while the archive is saved beside MBITMagicMyApplication.statusText and unzipped into
 * the mbit folder.
 */
package com.cyvolio.android.mbit;


import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.ramijemli.percentagechartview.PercentageChartView;
import com.ramijemli.percentagechartview.callback.ProgressTextFormatter;
import com.cyvolio.android.R;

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

public class MBITMagicPreviewActivity extends Activity {
    private SimpleExoPlayerView playerView;
    SimpleExoPlayer player;
    /**
     * Serves as the video's total length in bytes when computing percentages; it is read from the
     * application in onCreate, and DownloadVideoTask divides by it.
     */
    int videoBytes;
    /**
     * Serves as the archive's total length in bytes for DownloadZipTask's percentages; it is read
     * from the application in onCreate.
     */
    int zipBytes;
    /**
     * Preview address: the player streams it, DownloadVideoTask downloads it, and its last path
     * segment becomes the saved file's name.
     */
    private String videoUrl = "";
    DownloadVideoTask videoDownloadTask;
    DownloadZipTask zipDownloadTask;
    File zipFile = null;
    AlertDialog progressDialog;
    public MBITMagicMyApplication application;
    /**
     * It is true after shareVideo and false after downloadTemplate, and it picks both the task in
     * showDownloadDialog and the cleanup branch in cancelDownload.
     */
    boolean shareMode = false;
    /**
     * It is assigned only inside DownloadVideoTask, and onPostExecute and cancelDownload rebuild
     * the saved video file from it together with fileName.
     */
    File rootDir;
    String fileName = "";
    public TextView statusText;
    TextView statusLabel;
    public boolean downloadFinished;
    DownloadProgressListener progressListener;
    View dialogView;
    RelativeLayout loaderLayout;
    TextView catNameText;
    PercentageChartView progressChart;

    /**
     * Stops whichever download shareMode marks as active, removes its partial output from disk and
     * from the media store, resets the chart label to 0 and closes the dialog. The dialog's Cancel
     * text and the home-key listener both call it. A task cancelled before it finishes gets
     * onCancelled instead of onPostExecute, so cancelling the archive task also keeps it from
     * extracting or opening the maker.
     */
    private void cancelDownload() {
        if (shareMode) {
            if (videoDownloadTask != null) {
                if (!videoDownloadTask.isCancelled()) {
                    videoDownloadTask.cancel(true);
                }
            }

                // This is the same file DownloadVideoTask writes, since both build it from rootDir
                // and fileName.
                File mVideoFile = new File(rootDir, fileName);
                // A finished download is kept; only a running one leaves a partial file.
                if (videoDownloadTask != null && videoDownloadTask.getStatus() != AsyncTask.Status.FINISHED && mVideoFile.exists()) {
                    mVideoFile.delete();
                    MediaUtils.deleteVideoFromMediaStore(this, mVideoFile.getAbsolutePath());
                }
                // A video shared at once, already downloaded, had no download dialog.
                if (progressDialog != null) {
                    progressChart.setTextFormatter(new ProgressTextFormatter() {
                        @Override
                        public String provideFormattedText(float value) {
                            return "0";
                        }

                    });
                    progressDialog.dismiss();
                }

        } else {
            if (zipDownloadTask != null) {
                if (!zipDownloadTask.isCancelled()) {
                    zipDownloadTask.cancel(true);
                }
            }
            // zipFile holds the archive path built in downloadTemplate, the same one
            // DownloadZipTask writes.
            if (zipFile != null)
                if (zipFile.exists()) {
                    zipFile.delete();
                    MediaUtils.deleteVideoFromMediaStore(this, zipFile.getAbsolutePath());
                }
            if (statusLabel != null) {
                progressChart.setTextFormatter(new ProgressTextFormatter() {
                    @Override
                    public String provideFormattedText(float value) {
                        return "0";
                    }

                });
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Extracts every entry of _zipFile under _targetLocation. Entry names are appended directly,
     * so _targetLocation must end with a separator: "/x/t/" + "a/b.png" gives "/x/t/a/b.png".
     * Every failure, including the SecurityException, is logged and rethrown as a RuntimeException,
     * and entries already written stay on disk.
     */
    public static void unzip(String _zipFile, String _targetLocation) {

        //create target location folder if not exist
        try {
            File targetFolder = new File(_targetLocation);
            if (!targetFolder.isDirectory()) {
                targetFolder.mkdirs();
            }
            ZipInputStream zipIn = new ZipInputStream(new FileInputStream(_zipFile));

            ZipEntry zipEntry;

            //get the zipped file list entry

            while ((zipEntry = zipIn.getNextEntry()) != null) {

                // Entry names are joined by plain concatenation. With target "/x/t/" and entry
                // "../y.png", the path "/x/t/../y.png" resolves to "/x/y.png", which does not
                // start with "/x/t/", so the check below aborts the whole extraction.
                String path = _targetLocation + zipEntry.getName();
                // A directory entry only creates its folder; no bytes are read for it.
                if (zipEntry.isDirectory()) {
                    File f;
                    f = new File(path);
                    if (!f.isDirectory()) {
                        f.mkdirs();
                    }
                } else {
                    Log.d("TAG", "downloadZip: " + new File(path).getCanonicalPath());
                    // refuse entries that would be written outside the target folder
                    if (!new File(path).getCanonicalPath().startsWith(new File(_targetLocation).getCanonicalPath() + File.separator)) {
                        throw new SecurityException("Unsecured unzipping");
                    } else {
                        // Creates the parent folders of entries whose directories were not listed
                        // as separate entries.
                        new File(path).getParentFile().mkdirs();
                        // Passing false overwrites any file with the same name from an earlier
                        // extraction.
                        FileOutputStream fout = new FileOutputStream(path, false);

                        int read;
                        byte[] bytes = new byte[1024];

                        // read returns only the current entry's bytes and ends with -1 at the
                        // entry's end; getNextEntry then moves on.
                        while ((read = zipIn.read(bytes)) != -1) {
                            fout.write(bytes, 0, read);
                        }

                        zipIn.closeEntry();

                        fout.close();

                    }

                }


            }
            zipIn.close();
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("UnZipException", Log.getStackTraceString(e));
            throw new RuntimeException(e);
        }
    }

    /**
     * Shares the preview video, downloading it first only when Downloads/MagicalVideo holds no
     * file of that name. A file that is already saved is shared at once, without a dialog or a
     * task.
     */
    private void shareVideo(View v) {
        shareMode = true;
        // fileName must be set here because cancelDownload and DownloadVideoTask both rely on it.
        fileName = MediaUtils.lastPathSegment(videoUrl);
        boolean isVideoDownload = isVideoDownloaded(fileName);
        if (isVideoDownload) {
            String mVideoRootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "MagicalVideo";
            File mVideoFile = new File(mVideoRootPath, fileName);
            if (mVideoFile.exists()) {
                shareFile(mVideoFile);

            }
        } else {
            // Because shareMode is now true, the dialog starts DownloadVideoTask.
            showDownloadDialog();

        }

    }

    /**
     * Any exception ends in the empty catch, so neither the maker nor the dialog opens.
     */
    private void downloadTemplate(View v) {
        v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_bounce));
        try {
            shareMode = false;
            // getCameraPath supplies the archive URL; showDownloadDialog hands the same value to
            // DownloadZipTask.
            URL url = new URL(application.getCameraPath());


            // Builds the extraction folder as mbit folder + folderPath + separator + archive name
            // without ".zip", so "birthday.zip" gives ".../birthday".
            // DownloadZipTask.onPostExecute builds the same path, so an existing folder here is
            // treated as an installed template.
            StringBuilder path = new StringBuilder();
            path.append(MediaUtils.getMbitFolder(this));
            path.append(MBITMagicPreviewActivity.this.application.getFolderPath());
            path.append(File.separator);

            Log.d("alalaal file url",url.toString());
            Log.d("alalaal file path",path.toString());

            path.append(fileNameFromUrl(url).replace(".zip", ""));

            // The same path goes to the application as the thumbnail path; zipFile holds the
            // archive path DownloadZipTask writes so that cancelDownload can delete it.
            application.setThumbnailPath(path.toString());
            zipFile = new File(MBITMagicMyApplication.statusText + "/" + fileNameFromUrl(url));
            Log.d("alalaal file fileZip", zipFile.toString());


            // an already extracted template opens the maker directly
            if (new File(path.toString()).exists()) {
                // finish removes the preview from the back stack, whereas the path through
                // DownloadZipTask leaves it open behind the maker.
                startActivity(new Intent(MBITMagicPreviewActivity.this, MBITMagicMakerActivity.class));
                finish();
            } else {
                if (!shareMode) {
                    showDownloadDialog();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Lets another object follow download progress: both tasks call updateProgress with the
     * percent and false, and only when progressListener is set.
     */
    public interface DownloadProgressListener {
        void updateProgress(float progress, boolean finish);
    }

    /**
     * Returns the text after the last '/' of the URL's path, so the query is left out:
     * ".../t/birthday.zip?v=2" gives "birthday.zip".
     */
    public static String fileNameFromUrl(URL url) {
        String base = url.getPath();
        return base.substring(base.lastIndexOf('/') + 1);
    }

    private void shareFile(File mVideoFile) {
        Uri uri;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mVideoFile);
        } else uri = Uri.fromFile(mVideoFile);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("video/mp4");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser text adds statusPrefix and a store link built from this package's name.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, MBITMagicMyApplication.statusPrefix + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(sharingIntent, "Share Video"));
    }

    /**
     * Downloads sUrl[0] to Downloads/MagicalVideo/fileName, publishes whole percentages, then
     * shares the file. The result is an empty string on success and a message on failure. A
     * cancelled run deletes its partial file and returns, and AsyncTask then calls onCancelled
     * rather than onPostExecute.
     */
    public class DownloadVideoTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(sUrl[0]);

                URLConnection connection = url.openConnection();
                connection.connect();
                // The total comes from the expected size held by the application, not from the
                // length the server reports.
                int fileLength = videoBytes;


                input = new BufferedInputStream(url.openStream(), 8192);

                Log.d("DownloadVideo111", "onPostExecute: vName " + fileName);
                // Recomputed from videoUrl on the background thread; it gives the same name
                // shareVideo set.
                fileName = MediaUtils.lastPathSegment(videoUrl);
                Log.d("DownloadVideo111", "onPostExecute: vName " + fileName);

                String mVideoRootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "MagicalVideo";
                Log.d("DownloadVideo111", "onPostExecute: rootDir " + mVideoRootPath);
                rootDir = new File(mVideoRootPath);
                Log.d("DownloadVideo111", "onPostExecute: rootFile " + rootDir);
                // mkdir creates only this last folder level, so the public Downloads folder must
                // already exist.
                if (!rootDir.exists()) {
                    rootDir.mkdir();
                }

                output = new FileOutputStream(new File(rootDir, fileName));

                byte[] data = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // This is checked once per 1024-byte chunk, so a cancel ends the loop after at
                    // most one more read.
                    if (isCancelled()) {
                        MediaUtils.closeQuietly(input);
                        MediaUtils.closeQuietly(output);
                        new File(rootDir, fileName).delete();
                        return "";
                    }
                    total += count;
                    // Percent of videoBytes reached, cut to an int: 512000 of 2048000 bytes gives
                    // "25". It is published before the chunk is written and goes past 100 if the
                    // file is larger than videoBytes. A videoBytes of 0 throws
                    // ArithmeticException, which the catch below reports as a failure.
                    publishProgress("" + (int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                MediaUtils.closeQuietly(input);
                MediaUtils.closeQuietly(output);
                // output is non-null only once the file has been opened, so a failure before that
                // point has no file to delete.
                if (output != null) {
                    new File(rootDir, fileName).delete();
                }
                Log.e("Error: ", String.valueOf(e.getMessage()));
                return "Something went wrong";
            }
            return "";
        }


        @Override
        protected void onPostExecute(String result) {
            Log.d("DownloadVideo", "onPostExecute");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A failed download shares nothing; its message is shown instead.
            if (!result.equals("")) {
                Toast.makeText(MBITMagicPreviewActivity.this, result, Toast.LENGTH_SHORT).show();
                return;
            }
            // Uses the same rootDir and fileName that doInBackground wrote to.
            File mVideoFile = new File(rootDir, fileName);
            Log.d("DownloadVideo111", "onPostExecute: fileShare " + mVideoFile);
            shareFile(mVideoFile);
        }

        @Override
        protected void onProgressUpdate(String... progress) {

            // The published string is a whole percent such as "25"; the label shows it as "25 %"
            // whatever float the chart passes to the formatter.
            final String value = new String(progress[0]);
            int progress1 = Integer.parseInt(value);
            float pro=progress1;
            progressChart.setTextFormatter(new ProgressTextFormatter() {
                @Override
                public String provideFormattedText(float value1) {
                    return new String(value + " %");
                }

            });
            progressChart.setProgress(pro, true);
            if (progressListener != null) {
                Log.d("hbdcg", "hdbc "+" "+progress1);
                progressListener.updateProgress(pro, false);
            }
            Log.d("hbdcg", "null "+" "+progress1);

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            progressChart.setTextFormatter(new ProgressTextFormatter() {
                @Override
                public String provideFormattedText(float value) {
                    return "0";
                }

            });
            cancel(true);
        }
    }

    /**
     * Downloads the template archive to MBITMagicMyApplication.statusText/<archive name>, then on
     * success extracts it into the mbit folder and opens the maker. doInBackground returns null on
     * success and a message on failure, and onPostExecute branches on that. Its copy loop does not
     * check isCancelled, but a cancel still routes the end to onCancelled, so no extraction
     * follows.
     */
    public class DownloadZipTask extends AsyncTask<String, String, String> {

        final MBITMagicPreviewActivity activity;
        /**
         * Set in doInBackground and read in onPostExecute to rebuild the archive and folder names.
         */
        URL url;
        public DownloadZipTask(MBITMagicPreviewActivity activity) {
            this.activity = activity;
        }


        @Override
        protected String doInBackground(String... sUrl) {
            InputStream bufferedInput = null;
            OutputStream outputStream = null;
            try {
                String urlString = sUrl[0];
                url = new URL(urlString);

                URLConnection connection = url.openConnection();
                connection.connect();
                int fileLength = zipBytes;
                InputStream inputStream= url.openStream();
                bufferedInput = new BufferedInputStream(inputStream, 8192);

                // This is the same path as zipFile in downloadTemplate, so cancelDownload deletes
                // the file written here.
                String zipPath = MBITMagicMyApplication.statusText + "/" + MBITMagicPreviewActivity.fileNameFromUrl(url);

                File downloadFile = new File(zipPath);

                // An older archive with the same name is removed before the new one is written.
                if (downloadFile.isFile()) {
                    downloadFile.delete();
                }

                // A path beside the archive without ".zip", such as ".../birthday" for
                // "birthday.zip"; File.delete removes a directory there only if it is empty.
                String storagePath = MBITMagicMyApplication.statusText + "/" + MBITMagicPreviewActivity.fileNameFromUrl(url).replace(".zip",  "");
                File destFile = new File(storagePath);
                if (destFile.isDirectory()) {
                    destFile.delete();
                }
                // create the three folder levels above the destination when they are missing
                File sdCard1= destFile.getParentFile().getParentFile().getParentFile();
                // If the top level is missing, each deeper level is made only when the one above
                // it succeeded. Any failure here is only logged, and the download still goes
                // ahead.
                try {
                    if (!sdCard1.exists()) {
                        boolean success = sdCard1.mkdirs();
                        success = success && destFile.getParentFile().getParentFile().mkdir();
                        success = success && destFile.getParentFile().mkdir();
                        if (success) {

                            if (!destFile.exists()){
                                // createNewFile leaves an empty regular file at storagePath, not a
                                // folder.
                                destFile.createNewFile();
                            }
                        }
                    } else {

                        if (!destFile.exists()){
                            destFile.createNewFile();
                        }
                    }
                }catch (Exception e){
                    Log.d("createdirectory", "doInBackground: "+e.getMessage());
                }

                // Opening the archive fails if statusText's folder is missing, and the catch then
                // returns the failure message.
                outputStream = new FileOutputStream(downloadFile);

                byte[] bytes = new byte[1024];
                long total = 0;
                int count;
                while ((count = bufferedInput.read(bytes)) != -1) {
                    total += count;
                    // Same whole-percent formula as the video task but against zipBytes, so a
                    // zipBytes of 0 throws and ends as a failure.
                    publishProgress("" + (int) (total * 100 / fileLength));
                    outputStream.write(bytes, 0, count);
                }

                outputStream.flush();
                outputStream.close();
                bufferedInput.close();
            } catch (Exception e) {
                MediaUtils.closeQuietly(bufferedInput);
                MediaUtils.closeQuietly(outputStream);
                Log.e("Error: ", String.valueOf(e.getMessage()));
                return "Something went wrong";
            }
            // null means the archive is complete; onPostExecute extracts only then.
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            try {
                // A failed download opens nothing and leaves no template folder behind.
                if (s != null) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    return;
                }

                // Rebuilds both paths from url: the archive beside statusText, and the extraction
                // folder that downloadTemplate checks for.
                String zipPath = MBITMagicMyApplication.statusText + "/" + fileNameFromUrl(url);
                StringBuilder path = new StringBuilder();
                path.append(MediaUtils.getMbitFolder(this.activity));
                path.append(MBITMagicPreviewActivity.this.application.getFolderPath());
                path.append(File.separator);
                path.append(fileNameFromUrl(url).replace(".zip", ""));
                String extractDestination =path.toString();
                File Destfile = new File(extractDestination);
                if (!Destfile.exists()) {
                    Destfile.mkdirs();
                }
                // The folder itself is created without the separator; the separator is appended
                // only for unzip's target.
                path.append(File.separator);

                try {
                    unzip(zipPath, path.toString());
                } catch (RuntimeException e) {
                    // A failed extraction leaves no partial template folder behind.
                    MediaUtils.deleteRecursive(Destfile);
                    new File(zipPath).delete();
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    return;
                }
                // The archive is deleted once extraction has succeeded.
                boolean deleted = new File(zipPath).delete();

                Log.d("DELETED ", " " + deleted);


                if (progressDialog != null)
                    progressDialog.dismiss();
                // downloadFinished is set only on this path, after the archive has been extracted
                // and deleted.
                downloadFinished = true;
                activity.startActivity(new Intent(activity, MBITMagicMakerActivity.class));
            }
            catch (Throwable ignored){
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            final String value = new String(progress[0]);
            // Parsed as a float, unlike the video task's int, but the value is the same
            // whole-percent string.
            float progress1 = Float.parseFloat(value);
            progressChart.setTextFormatter(new ProgressTextFormatter() {
                @Override
                public String provideFormattedText(float value1) {
                    return String.valueOf(value + " %");
                }

            });
            progressChart.setProgress(progress1,true);

                    if (progressListener != null) {
                progressListener.updateProgress(progress1, false);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            progressChart.setTextFormatter(new ProgressTextFormatter() {
                @Override
                public String provideFormattedText(float value) {
                    return "0";
                }

            });
            cancel(true);
        }

        /**
         * Runs on the UI thread before the download begins; any failure while setting statusText's
         * text is ignored.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                activity.statusText.setText(activity.getResources().getString(R.string.str8));
            } catch (Exception ignored) {
            }
        }


    }


    /**
     * Opens a full-screen, non-cancellable progress dialog and starts the task that shareMode
     * selects; before completion, the only way out is its Cancel text, which calls cancelDownload.
     * Both tasks draw on progressChart, which comes from this dialog's layout, so it must be
     * assigned before execute, as it is here. An exception is only printed, and no task starts if
     * it happens before execute.
     */
    private void showDownloadDialog() {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myFullscreenAlertDialogStyle);
            final LayoutInflater inflater = getLayoutInflater();
            dialogView = inflater.inflate(R.layout.magic_dialog_video_download, null);
            builder.setView(dialogView);
            TextView txtVideoName = dialogView.findViewById(R.id.txtVideoName);
            TextView txtCancel = dialogView.findViewById(R.id.txtCancel);
            progressChart = dialogView.findViewById(R.id.view_id);
            MbitAdManager.loadAdaptiveBanner(MBITMagicPreviewActivity.this,(LinearLayout) dialogView.findViewById(R.id.llBanner));

            txtVideoName.setText(MBITMagicPreviewActivity.this.application.getAlbumPath());

            TextView wait1=dialogView.findViewById(R.id.txtWait);
            MediaUtils.applyCalibriTypeface(MBITMagicPreviewActivity.this,txtVideoName);
            MediaUtils.applyCalibriTypeface(MBITMagicPreviewActivity.this,wait1);

            MediaUtils.applyCalibriTypeface(MBITMagicPreviewActivity.this,txtCancel);

            progressDialog = builder.create();
            // A transparent background, a full-size window and no dimming let the dialog's layout
            // cover the screen.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // From Android P the dialog may also draw into the display cutout along the short
            // edges.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            try {
                progressDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            // Back presses and outside touches cannot dismiss the dialog, so a download ends
            // through a task callback or cancelDownload.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // Each call creates a new task, since an AsyncTask can be executed only once.
            if (shareMode) {
                videoDownloadTask = new DownloadVideoTask();
                videoDownloadTask.execute(videoUrl);
            } else {
                zipDownloadTask = new DownloadZipTask(this);
                zipDownloadTask.execute(application.getCameraPath());
            }
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDownload();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when Downloads/MagicalVideo is a directory containing an entry whose name
     * matches exactly; a missing folder gives false.
     */
    public boolean isVideoDownloaded(String fileName) {
        String mVideoRootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "MagicalVideo";
        File mVideoFolder = new File(mVideoRootPath);
        if (mVideoFolder.exists() && mVideoFolder.isDirectory()) {
            File[] listFiles = mVideoFolder.listFiles();
            for (File file : listFiles) {
                if (file.getName().equals(fileName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.magic_preview_activity);
        getWindow().setFormat(PixelFormat.UNKNOWN);
        try{
            MbitAdManager.showInterstitial(MBITMagicPreviewActivity.this);
            MbitAdManager.loadAdaptiveBanner(MBITMagicPreviewActivity.this,(LinearLayout) findViewById(R.id.llBanner));
// Instantiate a HomeKeyWatcher
            HomeKeyWatcher mHomeWatcher= new HomeKeyWatcher(this);
            // Pressing home cancels any running download and closes this screen; the recent-apps
            // key is only logged.
            mHomeWatcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
                @Override
                public void onRecentAppsPressed() {
                    Log.e("StatusActivity", "onHomeLongPressed");

                }

                @Override
                public void onHomePressed() {
                    Log.e("StatusActivity", "onHomePressed");
                    cancelDownload();
                    MBITMagicPreviewActivity.this.finish();
                }
            });
            mHomeWatcher.register();

            loaderLayout = findViewById(R.id.rlLoader);
            application = MBITMagicMyApplication.getInstance();
            videoUrl = application.getAlbumName();
            playerView = findViewById(R.id.exoPlayer1);

            // These two application values serve as the expected byte sizes of the video and the
            // archive for the progress percentages.
            videoBytes = application.getCurrentIndex();
            zipBytes = application.getScrollOffset();

            catNameText = findViewById(R.id.txtCatName);
            try {
                Typeface fonts = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
                catNameText.setTypeface(fonts, Typeface.BOLD);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }catch (Exception e){

        }

        try {
            DefaultBandwidthMeter trackSelector = new DefaultBandwidthMeter();

            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(trackSelector)));

            Uri videoURI = Uri.parse(videoUrl);
            // Streams videoUrl over HTTP with the user agent "exoplayer_video"; the two null
            // arguments leave out the event handler and the listener.
            DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            ExtractorMediaSource videoSource = new ExtractorMediaSource(videoURI, dataSourceFactory, extractorsFactory, null, null);

            // Bind the player to the view.
            playerView.setPlayer(player);
            player.prepare(videoSource);
            player.setPlayWhenReady(true);
            player.seekTo(1);
            player.addListener(new Player.EventListener() {
                @Override
                public void onPlayerError(ExoPlaybackException error) {

                }

                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {
                    Player.EventListener.super.onTimelineChanged(timeline, reason);
                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                    Player.EventListener.super.onRepeatModeChanged(repeatMode);
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean value) {

                }

                @Override
                public void onSeekProcessed() {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                // playback states: 2 buffering, 3 ready, 4 ended
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    switch (playbackState) {
                        case 2:
                            // Shows the loader while buffering; case 3 hides it again once
                            // playback can start.
                            loaderLayout.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            Log.i("EventListenerState", "Playback ended!");
                            // Seeking back to 0 and playing again makes the preview loop without
                            // end.
                            player.seekTo(0);
                            player.setPlayWhenReady(true);
                            break;
                        case 3: //when video started ready for playback state changed so hide progress
                            loaderLayout.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onPlaybackStateChanged(int reason) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                    Player.EventListener.super.onLoadingChanged(isLoading);
                }


                @Override
                public void onIsLoadingChanged(boolean isMoving) {

                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }
            });
        }catch (Exception e){

        }


        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Share either reuses a saved video or downloads it first, and create either opens an
        // extracted template or downloads it.
        findViewById(R.id.imgSharemagic).setOnClickListener((v) -> shareVideo(v));
        findViewById(R.id.btnCreateVideo).setOnClickListener((v) -> downloadTemplate(v));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("StatusActivity", "onDestroy");
        if (player != null) {
            // Frees the player created in onCreate.
            player.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("StatusActivity", "onPause");
        if (player != null) {
            // onResume sets this back to true, so the preview pauses and resumes along with the
            // screen.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Re-applied on each resume so the navigation bar stays hidden in sticky immersive
            // mode.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        player.setPlayWhenReady(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("StatusActivity", "onStop");
    }
}
