/*
 * Background task that downloads a URL into the effect folder as fileName plus ".ip" and reports
 * percent progress to a progress bar and a status label. On success it unzips the archive there,
 * deletes it, and finishes the activity with RESULT_OK and the name under "parent_link". Otherwise
 * it shows a toast and finishes with RESULT_CANCELED. The succeeded and cancelled flags are
 * written from the UI thread and read by the download loop.
 */
package app.effect.support;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.android.MagicEffect.lib.StoragePaths;
import com.cyvolio.android.MagicEffect.lib.ViewFactory;
import com.cyvolio.android.mbit.MediaUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask extends AsyncTask<Void, String, Void> {
    /**
     * Set only by cancelDownload; the download loop checks it, and after the loop it decides
     * whether the file is kept.
     */
    boolean cancelled = false;
    TextView statusView;
    boolean succeeded;
    String url;
    ProgressBar progressBar;
    Activity activity;
    String fileName;

    public DownloadTask(Activity _activity, ProgressBar _progressBar, TextView _statusView, String _url, String name) {
        progressBar = _progressBar;
        url = _url;
        activity = _activity;
        fileName = name;
        statusView = _statusView;
        // Storage folders are created when the task is built, before it runs.
        StoragePaths.createFolders();
        succeeded = false;

    }
    public void cancelDownload(){
        succeeded = false;
        cancelled = true;
        // With AsyncTask, a cancelled task gets onCancelled instead of onPostExecute, so this task
        // then sets no activity result.
        cancel(true);
    }

    @Override
    public Void doInBackground(Void... paramArrayOfParams) {
        InputStream input = null;
        OutputStream outprint = null;
        try {
            // Only spaces are percent-encoded; other characters are passed through as they are.
            url = url.replace(" ", "%20");
            URL output;
            URLConnection connection;

            output = new URL(url);

            connection = output.openConnection();
            // Asks for an uncompressed body, so the bytes read can be compared with the reported
            // content length.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.connect();

            // This is -1 when the server sends no length; progress is then never published.
            int lengthOfFile = connection.getContentLength();
            input = new BufferedInputStream(connection.getInputStream(), 1024 * 32);

            ViewFactory.createDirectory(StoragePaths.getSourceEffectDir());

            String storageFile = StoragePaths.getSourceEffectDir() + "/" + fileName + ".ip";
            outprint = new FileOutputStream(storageFile);

            byte data[] = new byte[1024 * 1024];

            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // Stops at the next read after cancellation. The block just read is not written.
                if(succeeded || cancelled){
                    break;
                }
                total += count;
                if (lengthOfFile > 0) {
                    // Computed in long so large files don't overflow; for example, 512000 of
                    // 1024000 bytes gives "50".
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                }
                outprint.write(data, 0, count);
            }

            outprint.flush();
            outprint.close();
            input.close();
            if(!cancelled) {
                succeeded = true;
            }

            // A cancelled download deletes the partial archive and the matching sound path.
            if(!succeeded){
                ViewFactory.deleteFile(new File(StoragePaths.getSourceSoundPath(fileName)));
                ViewFactory.deleteFile(new File(storageFile));
            } else {
                // Marker that onProgressUpdate displays without parsing it as a number.
                publishProgress("unzip..99");
                // The downloaded archive is extracted into the effect folder and then removed
                String filePath = StoragePaths.getSourceEffectDir() + "/" + fileName + ".ip";
                ViewFactory.unzip(filePath, StoragePaths.getSourceEffectDir());
                ViewFactory.deleteFile(new File(filePath));
            }
        } catch (Exception e) {
            // Any failure, including a bad URL, I/O or unzip, ends as unsuccessful; the streams
            // are closed without rethrowing.
            succeeded = false;
            MediaUtils.closeQuietly(input);
            MediaUtils.closeQuietly(outprint);
        }
        return null;
    }

    public boolean isDownloadSuccessful(){
        return succeeded;
    }

    @Override
    public void onPostExecute(Void result) {
        try {
            if (succeeded)
            {
                Intent intent = new Intent();
                activity.setResult(Activity.RESULT_OK, intent);
                intent.putExtra("parent_link", fileName);
                activity.finish();
            } else {
                Toast.makeText(activity, "Can't connect, Check your connect internet", Toast.LENGTH_SHORT).show();
                final String tempPath = StoragePaths.getSourceSoundPath(fileName);
                ViewFactory.deleteFile(new File(tempPath));
                new Thread() {
                    public void run() {
                        ViewFactory.deleteFile(new File(tempPath));
                    }
                }.start();
                activity.setResult(Activity.RESULT_CANCELED, new Intent());
                activity.finish();
            }
        } catch (Exception e) {
            Log.e("xx", String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void onProgressUpdate(String... values) {
        try {
            // Values that are not numbers jump to the catch block and show a full bar; the marker
            // is skipped so the bar keeps its last value.
            if(!values[0].equals("unzip..99")) {
                progressBar.setProgress(Integer.parseInt(values[0]));
            }
        } catch (Exception e) {
            progressBar.setProgress(100);
        }
        // Shows the raw value with a percent sign, e.g. "50%" or "unzip..99%".
        statusView.setText(values[0] + "%");
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Cleared before each run so an earlier success is never reported.
        succeeded = false;
    }
}
